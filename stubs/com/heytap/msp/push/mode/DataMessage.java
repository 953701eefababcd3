// Stand-in for Heytap/OPPO push (a vendor push service): a data message.
package com.heytap.msp.push.mode;

public class DataMessage {
}
