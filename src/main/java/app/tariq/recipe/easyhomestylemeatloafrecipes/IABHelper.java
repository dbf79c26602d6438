/*
 * Empty public class with no fields, constructors or methods declared.
 */
package app.tariq.recipe.easyhomestylemeatloafrecipes;

public class IABHelper {
}
