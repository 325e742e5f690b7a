package com.meltenex.basemodule.event.msg;

/**
 * Asks the visible member page to show the member upgrade animation.
 */
public class MemberAnimationMsg {
}
