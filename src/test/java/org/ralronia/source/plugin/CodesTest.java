/*
 * Checks that each code of TransStatusCodes and OperateTypeCodes maps back to its enum value and
 * equals its description. It also checks that the lookups fall back to a default on null or
 * unknown codes, and that isVisible is not plain equality.
 */
package org.ralronia.source.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CodesTest {
    @Test
    public void transStatusCodes() {
        // logTransStatusCodes must list the descriptions in exactly this order.
        assertArrayEquals(new String[] {"交换中", "已交换", "交换失败"}, TransStatusCodes.logTransStatusCodes());
        for (TransStatusCodes status : TransStatusCodes.values()) {
            assertEquals(status, TransStatusCodes.getTransStatusForCode(status.getCode()));
            assertEquals(status.getCode(), status.getDescription());
        }
        // Null and unknown codes both give INPROGRESS here, while the meta's lookup by description
        // gives FAILED for unknown text.
        assertEquals(TransStatusCodes.INPROGRESS, TransStatusCodes.getTransStatusForCode(null));
        assertEquals(TransStatusCodes.INPROGRESS, TransStatusCodes.getTransStatusForCode("unknown"));
        assertTrue(TransStatusCodes.EXCHANGED.isVisible(TransStatusCodes.FAILED));
        assertTrue(TransStatusCodes.EXCHANGED.isVisible(TransStatusCodes.EXCHANGED));
        assertFalse(TransStatusCodes.EXCHANGED.isVisible(TransStatusCodes.INPROGRESS));
    }

    @Test
    public void operateTypeCodes() {
        assertArrayEquals(new String[] {"新增", "修改", "删除", "无"}, OperateTypeCodes.logOperateTypeCodes());
        for (OperateTypeCodes type : OperateTypeCodes.values()) {
            assertEquals(type, OperateTypeCodes.getOperateTypeForCode(type.getCode()));
            assertEquals(type.getCode(), type.getDescription());
        }
        // For operate types, both null and unknown codes fall back to KONG.
        assertEquals(OperateTypeCodes.KONG, OperateTypeCodes.getOperateTypeForCode(null));
        assertEquals(OperateTypeCodes.KONG, OperateTypeCodes.getOperateTypeForCode("unknown"));
        assertTrue(OperateTypeCodes.UPDATE.isVisible(OperateTypeCodes.DELETE));
        assertTrue(OperateTypeCodes.UPDATE.isVisible(OperateTypeCodes.UPDATE));
        assertFalse(OperateTypeCodes.UPDATE.isVisible(OperateTypeCodes.INSERT));
    }
}
