/*
 * Enumerates three exchange states, each with a status number and a label code; getDescription
 * indexes transStatusDescriptions by status, so the numbers must stay 0 to 2 in step with that
 * table.
 */
package org.ralronia.source.plugin;

public enum TransStatusCodes {


    INPROGRESS(0, "交换中"),
    EXCHANGED(1, "已交换"),
    FAILED(2, "交换失败");

    private static Class<?> PKG = TransStatusCodes.class;

    public static final String[] transStatusDescriptions = new String[] { "交换中", "已交换", "交换失败" };

    private int status;
    private String code;



    private TransStatusCodes(int status, String code) {
        this.status = status;
        this.code = code;
    }

    public int getStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return transStatusDescriptions[status];
    }

    /**
     * Matches codes with String.equals, so null or an unknown code matches nothing and returns
     * INPROGRESS.
     */
    public static TransStatusCodes getTransStatusForCode(String code) {
        for (TransStatusCodes transStatus : values()) {
            if (transStatus.getCode().equals(code)) {
                return transStatus;
            }
        }
        return INPROGRESS;
    }

    /**
     * True when this status number is at most the filter's: INPROGRESS(0).isVisible(FAILED) is
     * true, FAILED(2).isVisible(EXCHANGED) is false.
     */
    public boolean isVisible(TransStatusCodes filterTransStatus) {
        return getStatus() <= filterTransStatus.getStatus();
    }

    public boolean isInprogress() {
        return status == INPROGRESS.status;
    }

    public boolean isExchanged() {
        return status == EXCHANGED.status;
    }

    public boolean isFailed() {
        return status == FAILED.status;
    }

    public static String[] getTransStatusDescriptions() {
        return transStatusDescriptions;
    }

    public static String[] logTransStatusCodes() {
        String[] codes = new String[values().length];
        for (int i = 0; i < codes.length; i++) {
            codes[i] = values()[i].getCode();
        }
        return codes;
    }

}
