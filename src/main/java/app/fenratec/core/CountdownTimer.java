/*
 * Counts down from a fixed duration, calling onTick about once per interval and onFinish once when
 * time runs out. A Handler drives it by reposting message code 1 to itself. start fixes an
 * absolute finish time on elapsedRealtime, and each message recomputes what is left, so late
 * delivery does not add up to drift. cancel removes pending messages and sets a flag that is
 * checked before reposting. The handler and both public methods lock on the timer instance.
 */
package app.fenratec.core;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class CountdownTimer {
    private final long countDownInterval;
    private final long millisInFuture;
    private long finishTime;
    private boolean cancelled = false;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the timer, so that
     * thread must have one.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            synchronized (CountdownTimer.this) {
                long millisLeft = CountdownTimer.this.finishTime - SystemClock.elapsedRealtime();
                if (millisLeft <= 0) {
                    CountdownTimer.this.onFinish();
                } else if (millisLeft < CountdownTimer.this.countDownInterval) {
                    // Less than one interval remains, so no tick fires; it only waits until the
                    // finish time.
                    sendMessageDelayed(obtainMessage(1), millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    CountdownTimer.this.onTick(millisLeft);
                    // Example: with a 1000 ms interval and an onTick that took 2500 ms, delay goes
                    // from −1500 to −500 to 500, so missed ticks are dropped.
                    long delay;
                    // Skip ticks that were missed while onTick ran.
                    for (delay = lastTickStart + CountdownTimer.this.countDownInterval - SystemClock.elapsedRealtime(); delay < 0L; delay += CountdownTimer.this.countDownInterval) ;
                    // Guards against cancel being called from inside onTick, after its
                    // removeMessages has already run.
                    if (!CountdownTimer.this.cancelled) {
                        sendMessageDelayed(obtainMessage(1), delay);
                    }
                }
            }
        }
    };

    public CountdownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public synchronized final void cancel() {
        this.handler.removeMessages(1);
        cancelled = true;
    }

    public synchronized final CountdownTimer start() {
        // With zero or negative duration, onFinish runs at once on the caller's thread and no tick
        // is sent.
        if (this.millisInFuture <= 0L) {
            this.onFinish();
            return this;
        } else {
            this.finishTime = SystemClock.elapsedRealtime() + this.millisInFuture;
            this.handler.sendMessage(this.handler.obtainMessage(1));
            cancelled = false;
            return this;
        }
    }

    public abstract void onFinish();

    public abstract void onTick(long millisUntilFinished);
}
