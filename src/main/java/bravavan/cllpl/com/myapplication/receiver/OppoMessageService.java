/*
 * OPPO data-message callback service whose processMessage is empty, so each delivered data message
 * is received and ignored.
 */
package bravavan.cllpl.com.myapplication.receiver;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;

/**
 * OppoMessageService for org.android.agoo【拉起】
 *
 */
public class OppoMessageService extends CompatibleDataMessageCallbackService {
    @Override
    public void processMessage(Context context, DataMessage dataMessage) {
    }

}
