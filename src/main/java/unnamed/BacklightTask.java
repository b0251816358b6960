/*
 * A timer task that sets DeviceControl light 0 to level 100 each time it runs.
 */
package unnamed;

import com.nokia.mid.ui.DeviceControl;

import java.util.TimerTask;

import javax.microedition.midlet.MIDlet;

public final class BacklightTask extends TimerTask
{
  public BacklightTask(MIDlet midlet)
  {
  }

  public final void run()
  {
    DeviceControl.setLights(0, 100);
  }
}
