package unnamed;

import com.zerog.ia.installer.events.EndEvent;

/**
 * Listener told when the installer ends.
 */
public interface ZeroGla
{
    public void a(EndEvent event);
}
