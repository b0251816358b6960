package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Plays a layout transition: its animations, looked up by name on the screen and built by
 * AnimationFactory, run one after another in an AnimationSequence. Animations flagged backward play
 * reversed. When the last one ends, deactivate moves the screen on (BaseScreen.endTransition).
 * Subclasses made with the one-argument constructor supply their own playlist and hand-over.
 */
public class SectionState extends TransitionState {
    private BaseScreen screen;
    private AnimationSequence playlist;

    public SectionState(SectionList sections) {
        super(sections);
    }

    public SectionState(SectionList sections, BaseScreen screen) {
        super(sections);
        this.screen = screen;
        this.playlist = new AnimationSequence(null);
        for (int i = 0; i < sections.size(); i++) {
            if (sections.getItem(i).kind == 1) {
                this.playlist.add(screen.findItem(sections.getItem(i).label + "#BACKWARD"));
            } else {
                this.playlist.add(screen.findItem(sections.getItem(i).label));
            }
        }
    }

    /**
     * The overlay is drawn as in DialogScreen's transitions: only when the animation reports a
     * position and is not flagged safe.
     */
    public void paint(Graphics g) {
        this.playlist.paint(g);
        if (this.playlist.getDuration() != Integer.MIN_VALUE
            && this.playlist.getProgress() != Integer.MIN_VALUE
            && !this.playlist.current.getSpec().safe) {
            this.screen.paintOverlay(g, this.playlist.getDuration(), this.playlist.getProgress());
        }
    }

    public void update() {
        if (!this.playlist.advance()) {
            deactivate();
        }
    }

    public void activate() {
        this.playlist.update();
    }

    public void deactivate() {
        this.screen.endTransition(this);
    }
}
