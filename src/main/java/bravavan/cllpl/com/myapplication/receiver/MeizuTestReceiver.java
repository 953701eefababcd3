package bravavan.cllpl.com.myapplication.receiver;

import org.android.agoo.mezu.MeizuPushReceiver;

/**
 * MeizuTestReceiver for org.android.agoo
 *
 */
public class MeizuTestReceiver extends MeizuPushReceiver {

}
