package app.event;

/**
 * 空标记类，无实质功能
 */
public class EmptyMarkerT1 {}
