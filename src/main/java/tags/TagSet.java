/*
 * Contract for a tag value that can be copied, read back as a string and tested against a list of
 * tags.
 */
package tags;

public interface TagSet {
    TagSet copy();

    String getValue();

    boolean containsTag(String str);

    @Override
    String toString();
}
