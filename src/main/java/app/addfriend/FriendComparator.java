package app.addfriend;

import com.zalrito.SYLATO_Phone.model.apimodel.FriendModel;

import java.util.Comparator;

/**
 * Orders friends by their index letter, so that each letter's friends stand together, and by
 * name within a letter. Letters other than A to Z (such as "#") come after Z; a missing letter or
 * name counts as empty.
 */
public class FriendComparator implements Comparator<FriendModel> {

    @Override
    public int compare(FriendModel first, FriendModel second) {
        String firstLetter = first.getLetter() == null ? "" : first.getLetter();
        String secondLetter = second.getLetter() == null ? "" : second.getLetter();
        boolean firstAlpha = isAlpha(firstLetter);
        boolean secondAlpha = isAlpha(secondLetter);
        if (firstAlpha != secondAlpha) {
            return firstAlpha ? -1 : 1;
        }
        int byLetter = firstLetter.compareToIgnoreCase(secondLetter);
        if (byLetter != 0) {
            return byLetter;
        }
        String firstName = first.getName() == null ? "" : first.getName();
        String secondName = second.getName() == null ? "" : second.getName();
        return firstName.compareTo(secondName);
    }

    private static boolean isAlpha(String letter) {
        if (letter.isEmpty()) {
            return false;
        }
        char c = Character.toUpperCase(letter.charAt(0));
        return c >= 'A' && c <= 'Z';
    }
}
