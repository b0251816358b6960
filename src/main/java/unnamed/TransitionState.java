package unnamed;

/**
 * A state that plays a transition and then hands over to another state. sections is the layout's
 * transition it plays, or null when the subclass animates by itself.
 */
public abstract class TransitionState extends ScreenState {
    public SectionList sections;

    public TransitionState(SectionList sections) {
        this.sections = sections;
    }
}
