import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;

public class Profiling
{
  /**
   * Type codes for getTime and profile.
   */
  public static final int COMPUTER= 0, SYSTEM= 1, USER= 2, CPU= 3;
  /**
   * Matches the -1 ThreadMXBean returns when thread CPU time is disabled.
   */
  public static final long UNAVAILABLE= -1L;

  static ThreadMXBean bean= ManagementFactory.getThreadMXBean();

  /**return CPU time used by the current thread */
  public static long getCpuTime()
  {
    return bean.getCurrentThreadCpuTime();
  }

  /** return computer time */
  public static long getComputerTime()
  {
    return System.nanoTime();
  }

  /** return CPU user time of the current thread */
  public static long getUserTime()
  {
    return bean.getCurrentThreadUserTime();
  }

  /** return CPU system time of the current thread */
  public static long getSystemTime()
  {
    // System time is CPU time minus user time.
    return bean.getCurrentThreadCpuTime()-bean.getCurrentThreadUserTime();
  }

  /** return true if CPU timings are supported for the current thread */
  public static boolean isTimingSupported()
  {
    return bean.isCurrentThreadCpuTimeSupported();
  }

  /** return a given type of nanosecond time, UNAVAILABLE for an unknown type */
  public static long getTime(int type)
  {
    switch(type)
    {
    case COMPUTER:
      return getComputerTime();
    case SYSTEM:
      return getSystemTime();
    case USER:
      return getUserTime();
    case CPU:
      return getCpuTime();
    default:
      return UNAVAILABLE;
    }
  }
  
  /** time a Runnable task. type: 0= computer, 1= system, 2= user, 3= cpu. returns -1 if fails */
  public static long profile(Runnable runnable, int type)
  {
    // Wall time needs no support check. The other types count only the calling thread, not threads
    // the task starts.
    boolean timing= (type == COMPUTER || isTimingSupported());
    long start= timing? getTime(type): UNAVAILABLE;
    runnable.run();
    long end= timing? getTime(type): UNAVAILABLE;
    // Returns -1 when either reading is unavailable.
    return start != UNAVAILABLE && end != UNAVAILABLE? end-start: UNAVAILABLE;
  }
}
