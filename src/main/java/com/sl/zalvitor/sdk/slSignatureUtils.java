package com.sl.zalvitor.sdk;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 签名工具类
 * 
 * 算法规范：
 * 1. Authorization: md5(secretId + secretKey + X-ZALVITOR-REQ-KEY + X-ZALVITOR-API + request body)
 * 2. X-ZALVITOR-RESP-SIGN: md5(secretId + secretKey + X-ZALVITOR-REQ-KEY + X-ZALVITOR-API + response body)
 */
public final class slSignatureUtils {
    private static final char[] DIGITS_LOWER = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    private slSignatureUtils() {}

    private static String encodeHexString(byte[] data) {
        int len = data.length;
        char[] out = new char[len << 1];
        int i = 0;
        for (int j = 0; j < len; ++j) {
            out[i++] = DIGITS_LOWER[(240 & data[j]) >>> 4];
            out[i++] = DIGITS_LOWER[15 & data[j]];
        }
        return new String(out);
    }

    /**
     * 生成请求标识: 毫秒时间戳 + 6位随机数
     * 
     * @return X-ZALVITOR-REQ-KEY 值
     */
    public static String generateRequestKey() {
        long timestamp = System.currentTimeMillis();
        int random = (int) (Math.random() * 900000) + 100000; // 6位随机数
        return String.valueOf(timestamp) + random;
    }

    /**
     * MD5 哈希计算
     * 
     * @param input 输入字符串
     * @return 小写 hex MD5 值
     */
    public static String md5Hex(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(input.getBytes(StandardCharsets.UTF_8));
            return encodeHexString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("MD5 algorithm not available", e);
        }
    }

    /**
     * 生成 Authorization 签名（body 为空字符串）
     * 
     * 公式: md5(secretId + secretKey + requestKey + X-ZALVITOR-API + body)
     * 
     * @param secretId  合作商身份标识
     * @param secretKey 签名盐
     * @param requestKey 请求标识
     * @param businessInterface 接口编码
     * @return 32位小写 hex 签名
     */
    public static String sign(
            String secretId,
            String secretKey,
            String requestKey,
            String businessInterface) {
        return sign(secretId, secretKey, requestKey, businessInterface, "");
    }

    public static String sign(
            String secretId,
            String secretKey,
            String requestKey,
            String businessInterface,
            String body) {
        String raw = secretId + secretKey + requestKey + businessInterface + body;
        return md5Hex(raw);
    }

    /**
     * 验证响应签名
     * 
     * @param secretId            合作商身份标识
     * @param secretKey           签名盐
     * @param requestKey          请求标识
     * @param businessInterface   接口编码
     * @param responseBody        响应体原始 JSON
     * @param responseSign        响应头签名
     * @return true 验证通过，false 验证失败
     */
    public static boolean verifyResponse(
            String secretId,
            String secretKey,
            String requestKey,
            String businessInterface,
            String responseBody,
            String responseSign) {

        String expectedSign = sign(
                secretId,
                secretKey,
                requestKey,
                businessInterface,
                responseBody);

        if (responseSign == null) {
            return false;
        }
        return MessageDigest.isEqual(
                expectedSign.getBytes(StandardCharsets.UTF_8),
                responseSign.getBytes(StandardCharsets.UTF_8));
    }
}
