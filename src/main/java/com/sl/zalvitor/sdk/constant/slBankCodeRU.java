package com.sl.zalvitor.sdk.constant;

/**
 * ZalviTor
 * Bank Code - Russia
 */
public final class slBankCodeRU {
    private slBankCodeRU() {}
    /**
     * Russian Standard Bank
     */
    public static final String RUSSIAN_STANDARD_BANK = "RU_RSB";
    /**
     * Ak Bars Bank
     */
    public static final String AK_BARS_BANK = "RU_AK_BARS";
    /**
     * Post Bank
     */
    public static final String POST_BANK = "RU_POST";
    /**
     * VTB
     */
    public static final String VTB = "RU_VTB";
    /**
     * Gazprombank（GPB Bank）
     */
    public static final String GAZPROMBANK = "RU_GAZ";
    /**
     * Russian Agricultural Bank
     */
    public static final String RUSSIAN_AGRICULTURAL_BANK = "RU_RSHB";
    /**
     * MKB（Moscow Credit Bank）
     */
    public static final String MKB = "RU_MKB";
    /**
     * Rosbank
     */
    public static final String ROSBANK = "RU_ROS";
    /**
     * MTS Bank
     */
    public static final String MTS_BANK = "RU_MTS";
    /**
     * FC Otkritie（FC “Bank Otkritie”）
     */
    public static final String BANK_FC_OTKRITIE = "RU_FC_OTK";
    /**
     * Alfa-Bank
     */
    public static final String ALFA_BANK = "RU_ALFA";
    /**
     * Sberbank（Sberbank of Russia）
     */
    public static final String SBERBANK = "RU_SBERBANK";


    /**
     * Tinkoff Bank
     */
    public static final String TINKOFF_BANK = "RU_TINKOFF";
    /**
     * RNCB
     */
    public static final String RNCB = "RU_RNCB";
    /**
     * Promsvyazbank
     */
    public static final String PROMSVYAZBANK = "RU_PSB";
    /**
     * Home Credit Bank
     */
    public static final String HOME_CREDIT_BANK = "RU_HCBANK";
    /**
     * Bank Uralsib
     */
    public static final String BANK_URALSIB = "RU_URALSIB";
    /**
     * Bank Sinara
     */
    public static final String BANK_SINARA = "RU_SINARA";
    /**
     * Raiffeisenbank
     */
    public static final String RAIFFEISENBANK = "RU_RFS";
    /**
     * Sovcombank
     */
    public static final String SOVCOMBANK = "RU_SOV";
    /**
     * OTP Bank
     */
    public static final String OTP_BANK = "RU_OTP";
    /**
     * QIWI Wallet
     */
    public static final String QIWI_WALLET = "RU_QIWI";
    /**
     * Koronapay
     */
    public static final String KORONAPAY = "RU_KORONA";
    /**
     * YooMoney
     */
    public static final String YOOMONEY = "RU_YOOMONEY";
}
