/*
 * Holds a timer's start moment and duration from setTimer; run posts a TimerOnRunnable that reads
 * these fields later, so setTimer must come first.
 */
package personal.mbbibbo.naturemusic;

class TimerOnTask implements Runnable
{
    final MusicService service;
    long onTime;
    int hours;
    int minutes;

    TimerOnTask(MusicService service)
    {
        this.service = service;
    }

    public Runnable setTimer(long onTime, int hours, int minutes)
    {
        this.onTime  = onTime;
        this.hours   = hours;
        this.minutes = minutes;
        return this;
    }

    @Override
    public void run()
    {
        service.handler.post(new TimerOnRunnable(this));
    }
}
