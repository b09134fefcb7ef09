package com.alrenor.fragment.login;

/**
 * Drives the SMS resend countdown by reposting itself once per second.
 */
class CountdownTask implements Runnable {

    final LoginFragment fragment;

    CountdownTask(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {

        // Keeps ticking once per second while the resend countdown runs
        long now = System.currentTimeMillis() / 1000;
        // The >= adds one final tick at the 60-second mark, which lets the button reset.
        if (fragment.lastSmsSentTime + 60L >= now) {
            fragment.smsButton.postDelayed(fragment.countdownTask, 1000);
        }

        fragment.refreshSmsButton();
    }
}
