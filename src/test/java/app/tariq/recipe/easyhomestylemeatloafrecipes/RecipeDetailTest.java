/*
 * Checks the recipe detail screen: the fields a downloaded recipe shows, and the nutrition and
 * photo dialogs or the toasts when either is missing. It also checks the share text, the image URL
 * for a recipe of another site, JSON round trips of RecipeModel and the alert for each download
 * error. The static helpers open a detail screen, either through the category and recipe lists or
 * with a hand-built intent, and read texts back out of views; other test classes reuse them.
 */
package app.tariq.recipe.easyhomestylemeatloafrecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.tariq.recipe.easyhomestylemeatloafrecipes.activity.RecipeDetailActivity;
import app.tariq.recipe.easyhomestylemeatloafrecipes.activity.RecipeListActivity;
import app.tariq.recipe.easyhomestylemeatloafrecipes.model.RecipeModel;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import recipeserver.RecipeServer;

public class RecipeDetailTest extends AppTest {

    /**
     * Goes through the main screen and the recipe list, taps the row at the position and opens the
     * activity from the intent the list started, so the detail loads as a real tap loads it.
     */
    static RecipeDetailActivity openRecipe(int category, int position) {
        RecipeListActivity recipes = RecipeListTest.openCategory(category);
        list(recipes, R.id.recycler_view).getChildAt(position).performClick();
        return open(RecipeDetailActivity.class, nextStarted(recipes));
    }

    /** A recipe of another site with no ingredients, opened as the list opens a downloaded one. */
    static RecipeDetailActivity openPlainCookpadRecipe() {
        // The intent carries the id under "KEY_ID" and the whole recipe JSON under
        // "KEY_SELECTED_RECIPE_STRING". The "st" value and the image name "c9.png" drive the
        // thumbnail URL checked later, and the absent "ing" gives the empty ingredient section in
        // the share text.
        Intent intent = new Intent(MyApplication.getInstance(), RecipeDetailActivity.class);
        intent.putExtra("KEY_ID", 9);
        intent.putExtra("KEY_SELECTED_RECIPE_STRING", "{\"id\": 9, \"n\": \"Plain Loaf\", \"a\": \"\", \"ins\": \"Mix\", \"i\": \"c9.png\", \"st\": \"cookpad\"}");
        return open(RecipeDetailActivity.class, intent);
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView, and
     * NullPointerException if no view has that id.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The texts of a layout's rows, one string a row. */
    static String rows(ViewGroup layout) {
        // Joins each row's TextView texts with a space after every child but the last, and ends
        // every row with "|". A CheckBox is a TextView, so an ingredient row whose box has no text
        // reads " 1 kg ground beef|", and a nutrient with an empty quantity reads "Sodium |".
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < layout.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) layout.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++)
                if (row.getChildAt(j) instanceof TextView)
                    rows.append(((TextView) row.getChildAt(j)).getText()).append(j < row.getChildCount() - 1 ? " " : "");
            rows.append("|");
        }
        return rows.toString();
    }

    @Test
    public void recipeTapDownloadsAndShowsTheRecipe() {
        RecipeDetailActivity detail = openRecipe(0, 0);
        assertEquals("Classic Beef Meatloaf", detail.getSupportActionBar().getTitle());
        // The three times come from separate views joined here with single spaces: prep "15 m",
        // cook "1 h", total "1 h 15 m".
        assertEquals("15 m 1 h 1 h 15 m", text(detail, R.id.prepTimeTextView) + " " + text(detail, R.id.cookTimeTextView) + " " + text(detail, R.id.totalTimeTextView));
        assertEquals("Author : June Baker", text(detail, R.id.authorTextView));
        assertEquals("A tender beef meatloaf with a sweet tomato glaze.", text(detail, R.id.descriptionTextView));
        assertEquals("Servings:6", text(detail, R.id.servingsTextView));
        assertEquals(" 1 kg ground beef| 2 eggs| 1 onion, chopped| 1 cup bread crumbs| 1/2 cup ketchup|", rows(detail.findViewById(R.id.ingredientItemsLayout)));
        // Instruction rows begin with their step number, counted from 1.
        assertEquals("1 Heat the oven to 180 C.|2 Mix the beef, eggs, onion and bread crumbs.|3 Shape into a loaf pan and spread the glaze on top.|4 Bake for one hour and rest 10 minutes.|",
                rows(detail.findViewById(R.id.instructionItemsLayout)));
    }

    @Test
    public void servingsOfZeroAreBlank() {
        // Position 1 is the bacon recipe whose list row reads "Servings:0"; the detail screen
        // shows an empty string instead.
        RecipeDetailActivity detail = openRecipe(0, 1);
        assertEquals("", text(detail, R.id.servingsTextView));
    }

    @Test
    public void nutritionShowsNameAndQuantityRowsAndPhotosShowTwoARow() throws Exception {
        RecipeDetailActivity detail = openRecipe(0, 0);
        // Only the latest dialog is read back, so each click must open its dialog before the next
        // one is read.
        detail.findViewById(R.id.nutritionButtonLayout).performClick();
        Dialog nutrition = ShadowDialog.getLatestDialog();
        assertEquals("Calories 350|Fat 18 g|Protein 28 g|Sodium |", rows((TableLayout) nutrition.findViewById(R.id.table)));

        detail.findViewById(R.id.morePhotosButtonLayout).performClick();
        Dialog photos = ShadowDialog.getLatestDialog();
        TableLayout table = photos.findViewById(R.id.table);
        // Photos sit two to a row, so two rows hold three or four. The first row's right-hand
        // image is tagged "r101_b.png", while the second row's carries no tag.
        assertEquals(2, table.getChildCount());
        assertEquals("r101_b.png", table.getChildAt(0).findViewById(R.id.imageview2).getTag());
        assertNull(table.getChildAt(1).findViewById(R.id.imageview2).getTag());
        // Tapping a photo opens a further dialog, distinct from the photo table and showing.
        table.getChildAt(1).findViewById(R.id.imageview1).performClick();
        assertTrue(ShadowDialog.getLatestDialog() != photos && ShadowDialog.getLatestDialog().isShowing());

        RecipeDetailActivity cookpad = openPlainCookpadRecipe();
        List<String> asked = new ArrayList<>();
        // Replaces Picasso's static singleton with an instance whose extra handler records each
        // requested URI and declines it by returning false, so the URL Picasso is asked for can be
        // read.
        setField(Picasso.class, null, "singleton", new Picasso.Builder(cookpad).addRequestHandler(new RequestHandler() {
            @Override
            public boolean canHandleRequest(Request data) {
                asked.add(data.uri.toString());
                return false;
            }

            @Override
            public Result load(Request request, int networkPolicy) {
                return null;
            }
        }).build());
        cookpad.findViewById(R.id.imageView).performClick();
        idleUntil(() -> !asked.isEmpty());
        // Clears the replaced singleton so the recording instance does not stay around for later
        // tests.
        setField(Picasso.class, null, "singleton", null);
        // The URL joins the site "cookpad" from "st", a "thumbs" folder and the image name
        // "c9.png" from "i".
        assertEquals("http://recipes.example/data/recipes/cookpad/thumbs/c9.png", asked.get(0));
    }

    @Test
    public void withoutNutritionOrPhotosAToastSaysSo() {
        // Position 1 has neither nutrition data nor extra photos, so each button shows its toast
        // instead of a dialog.
        RecipeDetailActivity detail = openRecipe(0, 1);
        detail.findViewById(R.id.nutritionButtonLayout).performClick();
        assertEquals(detail.getString(R.string.no_nutrition_information), ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.morePhotosButtonLayout).performClick();
        assertEquals(detail.getString(R.string.no_more_photos), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheRecipeAsText() {
        RecipeDetailActivity detail = openRecipe(0, 1);
        ((Toolbar) detail.findViewById(R.id.topbar)).getMenu().performIdentifierAction(R.id.share, 0);
        // Share starts a chooser, and the ACTION_SEND intent sits inside it under EXTRA_INTENT.
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The text runs name, overview, ingredients one per line and numbered instructions, and
        // ends with a store link holding the package name.
        assertTrue(text, text.startsWith("recipe name: Bacon Wrapped Meatloaf\n\noverview:\nMeatloaf wrapped in strips of bacon."));
        assertTrue(text, text.contains("ingredients:\n\n800 g ground beef\n8 strips bacon\n1 tsp salt"));
        assertTrue(text, text.contains("\n1. Mix the meat with the seasoning.\n2. Wrap the loaf in bacon.\n3. Bake until the bacon is crisp."));
        assertTrue(text, text.endsWith("details?id=app.tariq.recipe.easyhomestylemeatloafrecipes"));

        RecipeDetailActivity plain = openPlainCookpadRecipe();
        ((Toolbar) plain.findViewById(R.id.topbar)).getMenu().performIdentifierAction(R.id.share, 0);
        text = ((Intent) shadowOf(plain).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // With no ingredients the ingredients heading is followed directly by the instructions
        // heading, and the single instruction "Mix" is numbered 1.
        assertTrue(text, text.contains("ingredients:\n\n\ninstructions:\n\n1. Mix"));
    }

    @Test
    public void aRecipeWrittenAsAJsonStringReadsBackTheSame() throws Exception {
        // The three cases cover escaped quotes, a newline and backslashes, an empty and a filled
        // array, an empty tags array, and a recipe with no arrays at all.
        String[] recipes = {
                "{\"id\": 7, \"n\": \"Loaf\", \"a\": \"A \\\"B\\\"\", \"ins\": \"Mix\\nBake at 180\\\\200 C\", \"ing\": [], \"nut\": [\"Fat > 1 g\"], \"tags\": [\"a\\\\b\"]}",
                "{\"id\": 8, \"n\": \"Loaf\", \"a\": \"A\", \"nut\": [\"Fat > 1 g\"], \"tags\": []}",
                "{\"id\": 9, \"n\": \"Loaf\", \"a\": \"A\"}"};
        for (String json : recipes) {
            RecipeModel recipe = RecipeModel.loadRecipeFromJsonString(json);
            // The string form must parse to the same JSON as the object form, so
            // convertToJsonString escapes text as JSONObject does.
            assertEquals(recipe.convertToJsonObject().toString(), new JSONObject(recipe.convertToJsonString()).toString());
        }
    }

    @Test
    public void eachDownloadErrorShowsItsAlertWhoseTryAgainDownloadsAgain() throws Exception {
        RecipeListActivity recipes = RecipeListTest.openCategory(0);
        RecyclerView list = list(recipes, R.id.recycler_view);
        // Port 0 lets the system pick a free port for each socket, and both are closed when the
        // block ends.
        try (ServerSocket closed = new ServerSocket(0); ServerSocket silent = new ServerSocket(0)) {
            // Points the HTTP proxy at a port whose socket is closed next, so connecting is
            // refused and the connection error alert appears.
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
            closed.close();
            list.getChildAt(0).performClick();
            idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            AlertDialog noConnection = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(recipes.getString(R.string.connection_error_message), text(noConnection.getWindow().getDecorView(), android.R.id.message));

            // The silent socket listens but is never read or written, so the retry waits out the
            // timeout and the timeout alert appears.
            System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
            noConnection.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idleUntil(() -> ShadowDialog.getLatestDialog() != noConnection);
            AlertDialog timeout = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(recipes.getString(R.string.timeout_error_message), text(timeout.getWindow().getDecorView(), android.R.id.message));

            // The third try goes through the test recipe server, so the download succeeds and the
            // detail activity starts.
            RecipeServer.useAsProxy(server);
            timeout.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertEquals(RecipeDetailActivity.class.getName(), nextStarted(recipes).getComponent().getClassName());
        }
    }
}
