/*
 * Runnable that, when run, posts a TimerOffRunnable to the service's handler; toRunnable returns
 * this same task.
 */
package personal.mbbibbo.naturemusic;

class TimerOffTask implements Runnable
{
    final MusicService service;

    TimerOffTask(MusicService service)
    {
        this.service = service;
    }

    public Runnable toRunnable()
    {
        return this;
    }

    @Override
    public void run()
    {
        service.handler.post(new TimerOffRunnable(this));
    }
}
