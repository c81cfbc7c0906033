package com.solvania.minecraft.antiattack.common;

/**
 * The restrict mode's count of joins by unregistered names, which each side's restrict mode raises
 * and refuses past: above RestrictModeTimerCountLimit (Per5sCountDeny) with a message, above
 * RestrictModePer5sCountBlock with no text. Run every 5 seconds, it decays the count; the raise
 * and the decay lock the counter, as logins and the timer run on different threads.
 */
public abstract class RestrictModeCounter implements Runnable {
    public static int RestrictModeTimerCountLimit;
    protected static int RestrictModePer5sCountBlock;
    public int TimerNewJoinCount = 0;

    @Override
    public synchronized void run() {
        // Decays the count rather than clearing it, so a burst keeps restriction active for later
        // windows. With Deny=5 and Block=10, a count of 25 becomes 10, then 5, then 0 on
        // successive runs. Values of Deny×2 or below drop by Deny and clamp at 0.
        if (TimerNewJoinCount > RestrictModePer5sCountBlock * 2) {
            TimerNewJoinCount = RestrictModePer5sCountBlock;
        } else if (TimerNewJoinCount > RestrictModeTimerCountLimit * 2) {
            TimerNewJoinCount = RestrictModeTimerCountLimit;
        } else {
            TimerNewJoinCount -= RestrictModeTimerCountLimit;
            if (TimerNewJoinCount < 0) {
                TimerNewJoinCount = 0;
            }
        }
    }
}
