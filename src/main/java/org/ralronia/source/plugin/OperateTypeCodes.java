/*
 * Enumerates four operation types, each with a type number and a label code; getDescription
 * indexes operateTypeDescriptions by type, so type numbers must stay 0 to 3 in step with that
 * table.
 */
package org.ralronia.source.plugin;

public enum OperateTypeCodes {


    INSERT(0, "新增"),
    UPDATE(1, "修改"),
    DELETE(2, "删除"),
    KONG(3, "无");

    private static Class<?> PKG = OperateTypeCodes.class;

    public static final String[] operateTypeDescriptions = new String[] { "新增", "修改", "删除" , "无"};

    private int type;
    private String code;



    private OperateTypeCodes(int type, String code) {
        this.type = type;
        this.code = code;
    }

    public int getType() {
        return type;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return operateTypeDescriptions[type];
    }

    /**
     * Matches codes with String.equals, so null or an unknown code matches nothing and returns
     * KONG.
     */
    public static OperateTypeCodes getOperateTypeForCode(String code) {
        for (OperateTypeCodes operateType : values()) {
            if (operateType.getCode().equals(code)) {
                return operateType;
            }
        }
        return KONG;
    }

    /**
     * True when this type number is at most the filter's: UPDATE(1).isVisible(DELETE) is true,
     * DELETE(2).isVisible(UPDATE) is false.
     */
    public boolean isVisible(OperateTypeCodes filterOperateType) {
        return getType() <= filterOperateType.getType();
    }

    public boolean isInsert() {
        return type == INSERT.type;
    }

    public boolean isUpdate() {
        return type == UPDATE.type;
    }

    public boolean isDelete() {
        return type == DELETE.type;
    }

    public boolean isKong() {
        return type == KONG.type;
    }

    public static String[] getOperateTypeDescriptions() {
        return operateTypeDescriptions;
    }

    public static String[] logOperateTypeCodes() {
        String[] codes = new String[values().length];
        for (int i = 0; i < codes.length; i++) {
            codes[i] = values()[i].getCode();
        }
        return codes;
    }

}
