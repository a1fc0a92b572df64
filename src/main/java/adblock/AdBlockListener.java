package adblock;

/** Told by the ad blocker when the page it watches is ready (its ad rules have run). */
public interface AdBlockListener {

    void onPageReady();
}
