package app.event;

/**
 * Posted by ElderModeManager.setElderMode after elder mode is switched; FixedRecyclerView
 * refreshes its adapter on it.
 */
public class ElderModeChangedEvent {}
