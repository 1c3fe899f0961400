/*
 * Keeps one ClientContext per thread and creates it lazily as a ClientContextImpl on the first
 * getContext call.
 */
package io.gitee.huangjianbo.supos.openapi.core.thread;

public final class ClientContextHolder {
    /**
     * InheritableThreadLocal hands the parent's value to threads created afterwards. By default
     * that is the same object, so a child thread and its parent share one context until either
     * replaces it.
     */
    private static final ThreadLocal<ClientContext> CLIENT_CONTEXT_THREAD_LOCAL = new InheritableThreadLocal<ClientContext>() {
        @Override
        protected ClientContext initialValue() {
            return new ClientContextImpl();
        }
    };

    public static ClientContext getContext() {
        return CLIENT_CONTEXT_THREAD_LOCAL.get();
    }

    /**
     * Passing null clears the slot, so the next getContext builds a fresh ClientContextImpl
     * instead of returning null.
     */
    public static void setContext(ClientContext context) {
        if (context == null) {
            removeContext();
        }
        else {
            CLIENT_CONTEXT_THREAD_LOCAL.set(context);
        }
    }

    public static void removeContext() {
        CLIENT_CONTEXT_THREAD_LOCAL.remove();
    }
}
