package indicator;

/**
 * The navigator a MagicIndicator hosts (its tab strip). It is told when the indicator takes it on.
 */
public interface IndicatorNavigator {
    void onAttachToIndicator();
}
