/*
 * Starts screens and adapters under Robolectric and checks that every view id their own source
 * looks up exists in the views they actually inflate. Ids are scraped from the top-level .java
 * file of each class with one of three regular expressions. Each id is then resolved through R.id
 * and searched for with findViewById under a root view: the activity's decor view, a fragment's
 * view, or a frame holding an adapter's created rows. Gaps are gathered as text in a
 * StringBuilder, so one run reports all of them. The shared counter checked is reset at the start
 * of each test and must pass a floor, so a pattern that stops matching cannot let a test pass with
 * nothing checked.
 */
package com.milavel.north;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.milavel.north.bean.InfoBean;
import com.milavel.north.MainActivity;
import com.milavel.north.bean.BookRun;
import com.milavel.north.network.Api;
import com.milavel.north.network.okHttpModel;
import com.milavel.north.utils.JsonParse;
import com.milavel.north.weight.PreferenceUtils;
import com.north.xstt.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertTrue;

/**
 * Each layout inflated through the screen or adapter that uses it, with the ids that code looks up
 * found in it (ids read from the class's own source, as it looks them up).
 */
public class LayoutsTest extends AppTest {

    /**
     * Relative to the working directory, so the tests must run from the module folder that holds
     * src/main/java; check() and both directory listings build their paths on it.
     */
    private static final String SRC = "src/main/java/";
    /** Lookups on the screen itself: getView(R.id.x) / findViewById(R.id.x). */
    private static final Pattern SCREEN = Pattern.compile("(?<![\\w.])(?:getView|findViewById)\\(R\\.id\\.(\\w+)\\)");
    /** Lookups on a fragment's root: getView(rootView, R.id.x). */
    private static final Pattern ROOT = Pattern.compile("getView\\((?:rootView|view), *R\\.id\\.(\\w+)\\)");
    /** Lookups in an adapter's rows. */
    private static final Pattern ROW = Pattern.compile("(?:holder\\.get\\w+|findViewById)\\(R\\.id\\.(\\w+)\\)");

    @Test
    public void everyScreenFindsTheIdsItLooksUp() throws Exception {
        // Fetched from the backend once and shared by every screen that takes an infoBean extra or
        // the book's aid, so the test needs the backend reachable.
        InfoBean book = book();
        // Each row names a class under com.milavel.north, followed by key/value pairs of extras; a
        // String value goes in as a String extra, anything else as the InfoBean.
        Object[][] screens = {
                // activity in the manifest, then the extras its callers give
                {"MainActivity"}, {"ui.AmoutActivity"}, {"ui.BookDetailsActivity", "title", "青竹剑歌", "author", "云中鹤"},
                {"ui.BookHistoryActivity"}, {"ui.BookRankActivity"}, {"ui.BooksActivity", "position", "0", "type", "0"},
                {"ui.BooksEndActivity", "type", "0"}, {"ui.BooksFinishActivity", "title", "完本"},
                {"ui.CatalogActivity", "currentIndex", "0", "infoBean", book}, {"ui.CatalogListActivity", "infoBean", book},
                {"ui.ChooseActivity", "title", "精选", "groupId", "1"}, {"ui.CommentDetilActivity", "id", book.getAid(), "commentId", "1"},
                {"ui.CommitActivity", "id", book.getAid()}, {"ui.ConsumeActivity"}, {"ui.ContentActivity", "infoBean", book},
                {"ui.CustomerActivity"}, {"ui.DiscountActivity"}, {"ui.EndPageActivity", "infoBean", book}, {"ui.HelpActivity"},
                {"ui.LikeActivity", "title", "猜你喜欢", "type", "1"}, {"ui.LikeBookActivity", "type", "1", "title", "书单"},
                {"ui.LikePayActivity", "title", "限时免费"}, {"ui.LoginActivity"}, {"ui.LoveActivity", "title", "纯爱"},
                {"ui.NewActivity", "title", "新书"}, {"ui.RankFragmentActivity", "sex", "1"}, {"ui.RankingActivity", "sex", "1"},
                {"ui.ReadBookActivity", "infoBean", book}, {"ui.ReaderActivity", "infoBean", book}, {"ui.RechargeActivity"},
                {"ui.SchoolboyActivity", "type", "1"}, {"ui.SearchActivity"}, {"ui.fragment.ReadFragment"},
        };
        StringBuilder missing = new StringBuilder();
        // checked is static and also counted by the adapter test, so it is reset here before
        // counting.
        checked = 0;
        // Fragment classes already checked, filled by checkFragments; the later loop over the
        // fragment folder hosts only classes not in this set.
        Set<Class<?>> fragments = new LinkedHashSet<>();
        for (Object[] s : screens) {
            // A class left out of the build comes back null and is skipped without being reported.
            Class<?> type = built("com.milavel.north." + s[0]);
            if (type == null) {
                continue;
            }
            Intent intent = new Intent();
            // Pairs start at index 1, so {"ui.BooksActivity", "position", "0", "type", "0"} puts
            // position=0 and type=0; a row with an odd number of entries after the name would run
            // past the array.
            for (int i = 1; i < s.length; i += 2) {
                if (s[i + 1] instanceof String) {
                    intent.putExtra((String) s[i], (String) s[i + 1]);
                } else {
                    // The cast makes the call resolve to the InfoBean overload of putExtra.
                    intent.putExtra((String) s[i], (InfoBean) s[i + 1]);
                }
            }
            Activity a;
            // Any throwable while creating, starting or settling the screen is recorded and the
            // screen skipped, so later screens still run and the final assert reports it.
            try {
                @SuppressWarnings("unchecked")
                Activity started = Robolectric.buildActivity((Class<Activity>) type, intent).setup().get();
                a = started;
                settle(800);  // lets the first answers bind the screen's lists
            } catch (Throwable e) {
                missing.append(type.getSimpleName()).append(" fails: ").append(e).append('\n');
                continue;
            }
            // The decor view holds the whole window's content, so ids inside fragments added to
            // this activity are found here too.
            check(type, SCREEN, a.getWindow().getDecorView(), missing);
            if (a instanceof MainActivity) {
                // the tabs' fragments, and the fragments in their pagers
                for (int tab = 0; tab < 4; tab++) {
                    ((MainActivity) a).mTabHost.setCurrentTab(tab);
                    settle(500);
                    // Each tab's fragments, and those nested in child fragment managers, are
                    // checked once per class; a fragment met again under a later tab is skipped
                    // through the seen set.
                    checkFragments(((MainActivity) a).getSupportFragmentManager().getFragments(), fragments, missing);
                }
            } else if (a instanceof FragmentActivity) {
                // Other fragment hosts get the same pass over their fragments, without any tab
                // switching.
                checkFragments(((FragmentActivity) a).getSupportFragmentManager().getFragments(), fragments, missing);
            }
        }
        // fragments no screen holds, in a plain host
        for (File f : new File(SRC + "com/milavel/north/ui/fragment").listFiles()) {
            // Class.forName here, unlike built(), throws for a file whose class is missing, which
            // ends the test; classes that are not fragments are passed over by the check below.
            Class<?> type = Class.forName("com.milavel.north.ui.fragment." + f.getName().replace(".java", ""));
            if (Fragment.class.isAssignableFrom(type) && !fragments.contains(type)) {
                // A bare FragmentActivity per fragment, so each fragment is checked alone with no
                // screen around it.
                FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
                // newInstance needs a public no-argument constructor on the fragment.
                Fragment fragment = (Fragment) type.newInstance();
                // commitNow runs the transaction at once, so the fragment's view exists before
                // settle and the check.
                host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
                settle(500);
                checkFragments(host.getSupportFragmentManager().getFragments(), fragments, missing);
            }
        }
        System.out.println("screen and fragment lookups checked: " + checked);
        assertTrue(checked > 300);
        // The message lists every "Class: id" and "Class fails: ..." line gathered above.
        assertTrue("missing ids:\n" + missing, missing.length() == 0);
    }

    /** Each adapter's rows: created and bound with one row whose text fields hold "1". */
    @Test
    public void everyAdapterRowFindsItsIds() throws Exception {
        // A plain activity whose content is a RecyclerView with a LinearLayoutManager, used as the
        // parent for onCreateViewHolder so row layouts inflate against a real list.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView parent = new RecyclerView(activity);
        parent.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(parent);
        // Parent passed to BaseAdapter.getView.
        FrameLayout listParent = new FrameLayout(activity);
        StringBuilder missing = new StringBuilder();
        checked = 0;
        // the main screen's fragments, as their adapters are built there
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Fragment instances keyed by exact class, from all four tabs and their children; a later
        // instance of the same class replaces an earlier one.
        Map<Class<?>, Fragment> hosted = new HashMap<>();
        for (int tab = 0; tab < 4; tab++) {
            main.mTabHost.setCurrentTab(tab);
            settle(300);
            collect(main.getSupportFragmentManager().getFragments(), hosted);
        }
        for (File f : new File(SRC + "com/milavel/north/adapter").listFiles()) {
            Class<?> type = built("com.milavel.north.adapter." + f.getName().replace(".java", ""));
            if (type == null) {
                continue;
            }
            boolean rv = RecyclerView.Adapter.class.isAssignableFrom(type), lv = BaseAdapter.class.isAssignableFrom(type);
            // Abstract adapters cannot be constructed and classes of neither kind have no rows, so
            // both are skipped.
            if (Modifier.isAbstract(type.getModifiers()) || !(rv || lv)) {
                continue;
            }
            // The first public constructor that reflection lists; its parameters are filled by
            // type below, and any type not handled stays null.
            Constructor<?> k = type.getConstructors()[0];
            Object[] args = new Object[k.getParameterTypes().length];
            for (int i = 0; i < args.length; i++) {
                Class<?> p = k.getParameterTypes()[i];
                Type g = k.getGenericParameterTypes()[i];
                // isInstance matches any parameter type the activity is an instance of, such as
                // Context or Activity.
                if (p.isInstance(activity)) {
                    args[i] = activity;
                } else if (Fragment.class.isAssignableFrom(p)) {
                    args[i] = hosted.get(p);  // an adapter built by a fragment gets that fragment
                } else if (p == List.class) {
                    List<Object> rows = new ArrayList<>();
                    // One filled bean of the element type when the parameter is declared as List
                    // of a class; with a raw List or a wildcard element the list stays empty and
                    // getItemCount is then 0.
                    if (g instanceof ParameterizedType && ((ParameterizedType) g).getActualTypeArguments()[0] instanceof Class) {
                        rows.add(filled((Class<?>) ((ParameterizedType) g).getActualTypeArguments()[0]));
                    }
                    args[i] = rows;
                } else if (p == HashMap.class) {
                    args[i] = new HashMap<>();
                } else if (p == int.class) {
                    args[i] = 0;
                }
            }
            FrameLayout rows = new FrameLayout(activity);
            try {
                // Constructor exceptions arrive wrapped in InvocationTargetException, which is why
                // the catch below reports the cause when there is one.
                Object adapter = k.newInstance(args);
                if (lv && ((BaseAdapter) adapter).getCount() == 0) {
                    continue;  // a raw list (CustomGridAdapter, which nothing builds): no row to make
                }
                // the shelf's grid (0) and list (2) modes, which some adapters read
                for (int mode : new int[]{0, 2}) {
                    // Both modes add their rows to the same frame, so an id counts as found if
                    // either mode inflates it.
                    PreferenceUtils.setPrefInt(activity, "mSearchHistories", mode);
                    fill(adapter, args, parent, listParent, rows);
                }
            } catch (Throwable e) {
                missing.append(type.getSimpleName()).append(" fails: ").append(e.getCause() != null ? e.getCause() : e).append('\n');
                continue;
            }
            // Ids come from ROW matches in the adapter's source; lookups in nested classes count
            // as well, because check reads the top-level file.
            check(type, ROW, rows, missing);
        }
        System.out.println("adapter row lookups checked: " + checked);
        // Same floor guard as the screen test, here at 150 lookups.
        assertTrue(checked > 150);
        assertTrue("missing ids:\n" + missing, missing.length() == 0);
    }

    /** Creates the adapter's rows of each view type it has, and binds the first row where it can. */
    private static void fill(Object adapter, Object[] args, RecyclerView parent, ViewGroup listParent, FrameLayout rows) {
        {
            boolean rv = adapter instanceof RecyclerView.Adapter;
            if (rv) {
                @SuppressWarnings("unchecked")
                RecyclerView.Adapter<RecyclerView.ViewHolder> a = (RecyclerView.Adapter<RecyclerView.ViewHolder>) adapter;
                // Every view type the data uses is created, plus 0, 1 and 2, so layouts that the
                // single row does not reach are still inflated; the set keeps each type once.
                Set<Integer> types = new LinkedHashSet<>();
                for (int i = 0; i < a.getItemCount(); i++) {
                    types.add(a.getItemViewType(i));
                }
                types.add(0);
                types.add(1);
                types.add(2);
                for (int t : types) {
                    RecyclerView.ViewHolder h;
                    try {
                        // An adapter that rejects one of the added types, by throwing or by
                        // returning null, has that type passed over.
                        h = a.onCreateViewHolder(parent, t);
                    } catch (RuntimeException e) {
                        continue;  // a view type this adapter does not have
                    }
                    if (h == null) {
                        continue;  // a view type this adapter does not have
                    }
                    // Only position 0 is bound, and only into a holder of its own type; other
                    // holders are checked unbound. Binding is also skipped when the constructor's
                    // first argument was left null, for instance a fragment not found among the
                    // main screen's.
                    if (a.getItemCount() > 0 && a.getItemViewType(0) == t && args[0] != null) {
                        a.onBindViewHolder(h, 0);
                    }
                    // The item views are collected in rows, which check() later searches.
                    rows.addView(h.itemView);
                }
            } else {
                // With no convertView, the adapter inflates a fresh row for position 0.
                rows.addView(((BaseAdapter) adapter).getView(0, null, listParent));
            }
        }
    }

    /** The class, or null while the pom leaves it out of the build. */
    private static Class<?> built(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** The book as the detail screen hands it on. */
    private static InfoBean book() throws Exception {
        // Title and author are added to the common parameters from okHttpModel and sent to
        // Api.BookINFO; r.await() waits for the reply, whose data is parsed by the app's own
        // JsonParse.
        Map<String, String> p = okHttpModel.getParams();
        p.put("title", "青竹剑歌");
        p.put("author", "云中鹤");
        DataLayerTest.Reply r = new DataLayerTest.Reply();
        okHttpModel.get(Api.BookINFO, p, Api.POST_BOOKINFO, r);
        BookRun run = JsonParse.getBooVoListjson(r.await().data);
        return run.getInfo();
    }

    /** A bean whose text fields hold "1" (a number wherever a screen parses one). */
    private static Object filled(Class<?> type) throws Exception {
        // Also serves list parameters of String, where the row is the text itself.
        if (type == String.class) {
            return "1";
        }
        // The first declared constructor, whatever its visibility; setAccessible opens a private
        // one.
        Constructor<?> k = type.getDeclaredConstructors()[0];
        k.setAccessible(true);
        Object[] args = new Object[k.getParameterTypes().length];
        for (int i = 0; i < args.length; i++) {
            Class<?> p = k.getParameterTypes()[i];
            // Constructor arguments by type: String "1", int 1, long 1L, boolean false, and null
            // for anything else, so a constructor (String name, int count) is called with ("1",
            // 1).
            args[i] = p == String.class ? "1" : p == int.class ? 1 : p == long.class ? 1L : p == boolean.class ? false : null;
        }
        Object o = k.newInstance(args);
        // Then every instance String field is set to "1" and every List field to an empty list,
        // overwriting what the constructor stored; fields of other types keep the constructor's
        // values. Superclass fields are untouched, since getDeclaredFields lists only this class's
        // own.
        for (Field f : type.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers())) {
                continue;
            }
            f.setAccessible(true);
            if (f.getType() == String.class) {
                f.set(o, "1");
            } else if (f.getType() == List.class) {
                f.set(o, new ArrayList<>());
            }
        }
        return o;
    }

    /**
     * Walks the fragments and, recursively, each one's child fragments, keyed by exact runtime
     * class.
     */
    private static void collect(List<Fragment> list, Map<Class<?>, Fragment> into) {
        for (Fragment f : list) {
            into.put(f.getClass(), f);
            collect(f.getChildFragmentManager().getFragments(), into);
        }
    }

    /**
     * Depth-first over fragments and their children. A class is checked only the first time it is
     * met with a view: seen.add returns false after that, and a viewless instance is not added, so
     * a later instance with a view still gets checked. Children are visited every time.
     */
    private static void checkFragments(List<Fragment> list, Set<Class<?>> seen, StringBuilder missing) throws Exception {
        for (Fragment f : list) {
            if (f.getView() != null && seen.add(f.getClass())) {
                check(f.getClass(), ROOT, f.getView(), missing);
            }
            checkFragments(f.getChildFragmentManager().getFragments(), seen, missing);
        }
    }

    /**
     * Lookups counted by check(), shared by both tests and reset at the start of each.
     */
    private static int checked;

    private static void check(Class<?> type, Pattern lookups, View root, StringBuilder missing) throws Exception {
        // Nested and anonymous classes live in their outer class's file, so the walk climbs to the
        // top-level class, whose getName has no '$' and gives a path such as
        // src/main/java/com/milavel/north/MainActivity.java.
        Class<?> top = type;
        while (top.getEnclosingClass() != null) {
            top = top.getEnclosingClass();
        }
        String source = new String(Files.readAllBytes(new File(SRC + top.getName().replace('.', '/') + ".java").toPath()), StandardCharsets.UTF_8);
        // With SCREEN, the lookbehind skips calls preceded by a letter, digit, underscore or dot.
        // So holder.findViewById(R.id.x) is not taken as a screen lookup, while
        // getView(R.id.title) yields the id title.
        Matcher m = lookups.matcher(source);
        // Each id once per class, in source order.
        Set<String> ids = new LinkedHashSet<>();
        while (m.find()) {
            ids.add(m.group(1));
        }
        for (String id : ids) {
            // An id name missing from R.id throws NoSuchFieldException, which ends the test
            // instead of listing the id.
            int value = R.id.class.getField(id).getInt(null);
            checked++;
            // A null root lists every id of the class as missing.
            if (root == null || root.findViewById(value) == null) {
                missing.append(type.getSimpleName()).append(": ").append(id).append('\n');
            }
        }
    }
}
