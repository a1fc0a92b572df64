/*
 * Holds one non-null tag string. containsTag checks whether that string appears as an entry of a
 * comma-separated list; equality, hashing, copying and toString all go by the same string.
 */
package tags;

public class CommaTagSet implements TagSet {
    private final String value;

    public CommaTagSet(String value) {
        // Rejecting null lets equals, hashCode and containsTag use the value without null checks.
        if (value == null) {
            throw new IllegalArgumentException();
        }
        this.value = value;
    }

    /** Matches the value against a comma-separated list, ignoring spaces. */
    @Override
    public boolean containsTag(String str) {
        // For example, the value "news" and the input "sport, news" become ["sport","news"] once
        // spaces are removed, so the result is true.
        for (String tag : str.replaceAll(" ", "").split(",")) {
            if (this.value.equals(tag)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing getClass means a subclass instance is never equal to a CommaTagSet.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        CommaTagSet commaTagSet = (CommaTagSet) obj;
        return this.value.equals(commaTagSet.value);
    }

    @Override
    public TagSet copy() {
        return new CommaTagSet(getValue());
    }

    @Override
    public String getValue() {
        return this.value;
    }

    @Override
    public int hashCode() {
        return this.value.hashCode();
    }

    @Override
    public String toString() {
        return getValue();
    }
}
