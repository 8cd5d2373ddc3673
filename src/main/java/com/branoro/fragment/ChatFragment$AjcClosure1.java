/*
 * Wraps a deferred call: run ignores its argument and calls ChatFragment.addWaterMarkAroundBody
 * with the fragment and join point held in state.
 */
package com.branoro.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChatFragment$AjcClosure1 extends AroundClosure {
    public ChatFragment$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public java.lang.Object run(java.lang.Object[] args) {
        ChatFragment.addWaterMarkAroundBody((ChatFragment) state[0], (JoinPoint) state[1]);
        return null;
    }
}
