/*
 * Describes a task that can be asked to cancel, awaited, or queried for its result.
 */
package kr.co.zalvovex.realestate.cropimage;

import java.util.concurrent.ExecutionException;

/**
 * 취소 가능한 작업
 */
public interface Cancelable<T> {

    boolean requestCancel();

    void await() throws InterruptedException;

    T get() throws InterruptedException, ExecutionException;
}
