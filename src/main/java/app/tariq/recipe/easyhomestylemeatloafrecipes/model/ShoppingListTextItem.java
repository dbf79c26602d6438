/*
 * One shopping-list line: its text plus a purchased flag, with equality and hashing based only on
 * the text so that list lookups ignore the flag.
 */
package app.tariq.recipe.easyhomestylemeatloafrecipes.model;

public class ShoppingListTextItem {
    public String txt;
    public boolean purchased;

    public ShoppingListTextItem(String txt, boolean purchased) {
        this.txt = txt;
        this.purchased = purchased;
    }

    public ShoppingListTextItem(String txt) {
        this(txt, false);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ShoppingListTextItem) {
            ShoppingListTextItem item = (ShoppingListTextItem) obj;
            // txt must not be null here or in hashCode, since both call methods on it.
            return this.txt.equals(item.txt);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.txt.hashCode();
    }
}
