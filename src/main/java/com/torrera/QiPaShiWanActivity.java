/*
 * Declares an activity that adds nothing to NeedNetWorkActivity and inherits all its behaviour.
 */
package com.torrera;

public class QiPaShiWanActivity extends NeedNetWorkActivity {

}
