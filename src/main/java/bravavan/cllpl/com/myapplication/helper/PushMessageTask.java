/*
 * Package-private contract for a unit of work run through its single no-argument process() call.
 */
package bravavan.cllpl.com.myapplication.helper;

interface PushMessageTask {
    void process();
}
