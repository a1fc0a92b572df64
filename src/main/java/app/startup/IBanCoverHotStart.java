package app.startup;

/**
 * Marks an activity over which a hot start shows no cover (HotStartInvigilator), such as the
 * cover screen itself.
 */
public interface IBanCoverHotStart {
}
