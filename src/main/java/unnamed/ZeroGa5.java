package unnamed;

/**
 * Listener of a FileAction that another action targets; told when the target changes or goes away.
 */
public interface ZeroGa5
{
    public void targetChanged(ZeroGcz event);
}
