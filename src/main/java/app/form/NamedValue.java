/*
 * Pair of a name and a value that nothing here changes after construction; only the name can be
 * read, and the no-argument constructor leaves both null.
 */
package app.form;

public class NamedValue {
    //
    // Fields
    //
    private String name;
    private String value;

    //
    // Constructors
    //
    public NamedValue() {
    }

    public NamedValue(String name, String value) {
        this.name = name;
        this.value = value;
    }

    //
    // Getter
    //
    public String getName() {
        return this.name;
    }
}
