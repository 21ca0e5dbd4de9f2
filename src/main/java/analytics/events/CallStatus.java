/*
 * Enumerates outcomes of calls, ad events and billing, each with a fixed integer code that
 * getValue returns. Codes 1 to 22 run one after another, and the billing code stands apart at 100,
 * so the range has a gap.
 */
package analytics.events;

public enum CallStatus {
	// 成功
	CALL_SUCCESS(1),
	// 失败
	CALL_FAILED(2),
	// 确定，点击确定
	CALL_SURE(3),
	// 取消，点击取消
	CALL_CANCEL(4),
	// 前往,点击前往
	CALL_GO(5),
	CALL_LOAD_FAILED(6),
	CALL_ERROR(7),
	CALL_AD_SHOW(8),
	CALL_AD_CLICK(9),
	CALL_AD_LOADED(10),
	CALL_START(11),
	CALL_UPDATE(12),
	CALL_INVALID(13),
	CALL_SKIPPED(14),
	CALL_CLOSE(15),
	CALL_REQUEST_SHOW(16),
	CALL_Revenue(17),
	CALL_AD_IMPRESSION(18),
	CALL_AD_START_LOAD(19),
	CALL_AD_COMPLETED(20),
	CALL_AD_DISPLAY_FAILED(21),
	CALL_AD_SHOWED(22),
	CALL_BILLING_ALREADY_OWNED(100),//已经支付过
	;
	private final int value;
	CallStatus(int value) {
		this.value = value;
	}
	public int getValue() {
		return value;
	}
}
