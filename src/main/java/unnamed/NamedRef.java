/*
 * Plain holder that pairs a name and a path with a Target.
 */
package unnamed;

public final class NamedRef {
    public NamedRef() {
    }

    public NamedRef(String name, String path, Target target) {
        this.name = name;
        this.path = path;
        this.target = target;
    }

    public String name;
    public String path;
    public Target target;
}
