/*
 * Implements AudioClip with a constructor and methods whose bodies are empty, so every call does
 * nothing.
 */
package applet;

import java.applet.AudioClip;

public final class Audio implements AudioClip
{
  public Audio(String name) 
  {
  }
  public void loop()
  {
  }
  public void play()
  {
  }
    public void stop()
    {
    }
}
