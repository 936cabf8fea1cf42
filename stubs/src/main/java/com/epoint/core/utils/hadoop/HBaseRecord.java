/* Replacement for Epoint's HBaseRecord: a Record bound for an HBase table. */
package com.epoint.core.utils.hadoop;

import com.epoint.core.grammar.Record;

public class HBaseRecord extends Record {
}
