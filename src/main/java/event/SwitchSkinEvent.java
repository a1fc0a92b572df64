package event;

/**
 * The skin is being switched; screens recreate their views.
 */
public class SwitchSkinEvent {
}
