package app.frame;

import app.concurrent.i_2;
import app.concurrent.j_2;

import app.frame.e_2;

import ib.m_2;

public final class ResumeTask implements Runnable {

    public final i_2 dispatcher;

    public final e_2 task;

    public ResumeTask(
            j_2 dispatcher,
            e_2 task
    ) {
        this.dispatcher = dispatcher;
        this.task = task;
    }

    @Override
    public final void run() {
        m_2 context = m_2.a;
        dispatcher.f(task, context);
    }
}
