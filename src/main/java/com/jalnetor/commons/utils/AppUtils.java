/*
 * Static helpers shared by the whole app: null-tolerant collection, array, string and file
 * utilities, shortcuts for views, activities, dialogs and intents, hashing, and a few helpers that
 * block on latches and monitors. Most methods stand alone and keep no state. The shared state is a
 * few static fields that fill lazily: the application Context (from setContext, or from
 * DependencyLocator on the first getContext), cached ConnectivityManager, NetworkStatus and
 * IntPairEvent instances, a seeded Random and a dp-to-pixel cache. The no-argument service and
 * resource getters go through getContext, so a Context must be set or registered with
 * DependencyLocator before they run. Many overloads are thin aliases of one implementation, such
 * as equal, isEmptyCollection, setGone or setVisibilitySafe, so a change in behaviour belongs in
 * that implementation.
 */
package com.jalnetor.commons.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.os.PowerManager;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.collections.MultiValueMap;
import app.events.IntPairEvent;
import holders.Holder;
import app.reflect.ViewBuilder;

import com.crawlink.PendingResult;
import com.jalnetor.activity.MyActivity;
import com.jalnetor.activity.MyPreferenceActivity;
import com.jalnetor.ui.Bindable;
import com.jalnetor.ui.Registrar;
import com.jalnetor.commons.Cache;
import com.jalnetor.commons.CommonsR;
import com.jalnetor.commons.Condition;
import com.jalnetor.commons.Deleter;
import com.jalnetor.commons.FileIterator;
import com.jalnetor.commons.Filter;
import com.jalnetor.commons.HasActivity;
import com.jalnetor.commons.LoopGuard;
import com.jalnetor.commons.ScreenState;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.diagnostics.DiagnosticDumper;
import com.jalnetor.commons.network.NetworkStatus;
import com.jalnetor.pub.clouds.interfaces.OnProgressListener;
import com.jalnetor.pub.commons.flags.BreakFlag;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.AppEventBus;
import com.elmelia.Converter;
import com.elmelia.PairPredicate;
import com.elmelia.UnexpectedException;
import com.elmelia.calling.ResultTask;
import com.elmelia.eventing.EventBus2;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class AppUtils {
    public static final int BUFFER_SIZE = 1024;
    public static final boolean FALSE_FLAG = false;
    public static final int ONE = 1;
    public static final boolean TRUE_FLAG = true;
    public static final int TWO = 2;
    public static final String UTF8_NAME = "utf-8";
    public static final Locale ENGLISH = new Locale("en");
    /**
     * Application context shared by every no-argument getter. It is set directly by setContext, or
     * filled on the first getContext call from DependencyLocator and then kept for the life of the
     * process.
     */
    private static Context appContext = null;
    private static NetworkStatus cachedNetwork = null;
    private static IntPairEvent cachedSettings = null;
    private static ConnectivityManager connectivityManager = null;
    /**
     * Seeded once, from System.nanoTime when the class loads. nextFloat is the only reader in this
     * class.
     */
    private static Random random = new Random(System.nanoTime());
    /**
     * Maps a dp input to the pixel value DpUtils.toPx returned for it. Only getCachedInteger fills
     * it, and nothing here clears it, so the first conversion of each input is kept even if the
     * display metrics change later.
     */
    private static Map<Integer, Integer> intCache = newHashMap();

    /**
     * Goes through indexOfObject and its null-aware equal, so a null item is found when the list
     * holds a null, and a null list gives false.
     */
    public static <T> boolean contains(List<T> items, Object item) {
        return indexOfObject(items, item) != -1;
    }

    /**
     * Returns the first element in the collection's own iteration order, or null for an empty
     * collection. A null collection throws on the for-each, unlike the List-based firstOr.
     */
    public static <T> T first(Collection<T> items) {
        for (T item : items) {
            return item;
        }
        return null;
    }

    public static PackageManager getPackageManager2() {
        return getContext().getPackageManager();
    }

    /**
     * A null sequence has length 0 through lengthOf, so it gives -1. The scan starts at from, so
     * indexOfCharFrom("a,b,c", ',', 2) returns 3.
     */
    public static int indexOfCharFrom(CharSequence self, char what, int from) {
        int length = lengthOf(self);
        for (int i = from; i < length; i++) {
            if (self.charAt(i) == what) {
                return i;
            }
        }
        return -1;
    }

    public static <T> LinkedList<T> newLinkedList() {
        return new LinkedList<>();
    }

    /**
     * A null list is ignored. Otherwise the list is reversed in place, so it must support set.
     */
    public static void reverseList(List<?> list) {
        if (list == null) {
            return;
        }
        Collections.reverse(list);
    }

    public static int lengthOf(CharSequence self) {
        return lengthOfSequence(self);
    }

    public static void showWrapped(ViewBuilder view) {
        showViews(view.getView());
    }

    public static <A, B> boolean anyMatch(List<A> items, B key, PairPredicate<A, B> predicate) {
        for (A item : items) {
            if (predicate.test(item, key)) {
                return true;
            }
        }
        return FALSE_FLAG;
    }

    public static <T> T firstOrNull(List<T> items) {
        return firstOr(items, null);
    }

    public static PackageManager getPackageManagerOf(Context context) {
        return context.getPackageManager();
    }

    public static int indexOfString(String self, String what) {
        if (self == null) {
            return -1;
        }
        return self.indexOf(what);
    }

    public static <T> List<T> newArrayList() {
        return new ArrayList();
    }

    /**
     * listOf wraps the array with Arrays.asList, which writes through to the array, so reversing
     * that list reverses the caller's array in place: [a, b, c] becomes [c, b, a].
     */
    public static <T> void reverseArray(T[] array) {
        if (array == null) {
            return;
        }
        Collections.reverse(listOf(array));
    }

    /**
     * A null collection counts as size 0, which lets callers such as nextAfter, sublistLimited and
     * getOrDefault bound indexes without a separate null check.
     */
    public static int sizeOf(Collection<?> a) {
        if (a == null) {
            return 0;
        }
        return a.size();
    }

    public static void showViews(View... views) {
        for (View view : views) {
            if (view != null) {
                // Going through setVisibilitySafe skips views that are already visible.
                setVisibilitySafe(view, View.VISIBLE);
            }
        }
    }

    /**
     * Compares with equal, so a null entry matches a null item. A null array gives false.
     */
    public static <T> boolean containsElement(T[] array, T item) {
        if (array == null) {
            return FALSE_FLAG;
        }
        for (T element : array) {
            if (equal(element, item)) {
                return true;
            }
        }
        return FALSE_FLAG;
    }

    /**
     * Converts element 0 only. An empty list throws IndexOutOfBoundsException and a null list
     * throws NullPointerException; no default is returned.
     */
    public static <Obj, Prop> Prop firstProperty(List<Obj> list, Converter<Obj, Prop> converter) {
        return converter.get(list.get(0));
    }

    public static String getPackageName3() {
        return getContext().getPackageName();
    }

    /**
     * Returns the index of the first item the condition accepts, or -1 when none does or the list
     * is null.
     */
    public static <T> int indexWhere(List<T> items, Condition<T> predicate) {
        if (items == null) {
            return -1;
        }
        int count = items.size();
        for (int i = 0; i < count; i++) {
            if (predicate.matches(items.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A null input gives the immutable Collections.emptyList, so a caller that adds to the result
     * must not pass null. Any other input gives a new ArrayList that is detached from the source.
     */
    public static <T> List<T> copyList(Collection<? extends T> items) {
        return items == null ? Collections.emptyList() : new ArrayList(items);
    }

    /**
     * The source list is left untouched. A null source gives an immutable empty list; reversing it
     * changes nothing, because there is nothing to move.
     */
    public static <T> List<T> reversedCopy(List<T> items) {
        List<T> reversed = copyList(items);
        Collections.reverse(reversed);
        return reversed;
    }

    public static int sizeOfMap(Map<?, ?> skips) {
        if (skips == null) {
            return 0;
        }
        return skips.size();
    }

    /**
     * Object.wait requires the caller to already hold lock's monitor (synchronized on lock),
     * otherwise it throws IllegalMonitorStateException. An interrupt is rethrown wrapped in
     * RuntimeException.
     */
    public static void waitOn(Object lock) {
        try {
            lock.wait();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public static boolean containsIgnoreCase(List<String> list, String model) {
        return indexOfIgnoreCase(list, model) != -1;
    }

    /**
     * A null or empty list gives defaultValue, otherwise element 0. firstOrNull passes null as the
     * default.
     */
    public static <T> T firstOr(List<T> items, T defaultValue) {
        if (items == null) {
            return defaultValue;
        }
        if (items.size() == 0) {
            return defaultValue;
        }
        return items.get(0);
    }

    /**
     * Drawable.getPadding writes into the Rect it is given, so a fresh Rect is filled and
     * returned; left, top, right and bottom hold the padding on each side.
     */
    public static Rect getPaddingRect(Drawable self) {
        Rect paddings = new Rect();
        self.getPadding(paddings);
        return paddings;
    }

    /**
     * Linear scan with the null-aware equal, so a null item matches the first null element. A null
     * list gives -1. The loop reads items.get(i), which is fast for ArrayList and slow for
     * LinkedList.
     */
    public static <T> int indexOfObject(List<T> items, Object item) {
        if (items == null) {
            return -1;
        }
        int count = items.size();
        for (int i = 0; i < count; i++) {
            if (equal(item, items.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Drains the enumeration into a new ArrayList, so the enumeration is used up afterwards.
     */
    public static <T> List<T> enumerationToList(Enumeration<T> enumeration) {
        List<T> items = newArrayList();
        while (enumeration.hasMoreElements()) {
            items.add(enumeration.nextElement());
        }
        return items;
    }

    /**
     * Runs the job on the caller's thread and settles pending exactly once: resolve with the job's
     * return value, or reject with any Throwable it raised, Errors included.
     */
    public static void runAndDeliver(PendingResult pending, ResultTask job) {
        try {
            pending.resolve(job.run());
        } catch (Throwable e) {
            pending.reject(e);
        }
    }

    public static int lengthOfBytes(byte[] self) {
        if (self == null) {
            return 0;
        }
        return self.length;
    }

    public static <T> WeakReference<T> weakRefOf(T item) {
        return new WeakReference<>(item);
    }

    public static EventBus2 newEventBus() {
        return new EventBus2();
    }

    public static <T> T firstElement(T[] items) {
        if (items == null) {
            return null;
        }
        if (items.length == 0) {
            return null;
        }
        return items[0];
    }

    public static String getFilePath(File file) {
        if (file == null) {
            return null;
        }
        return file.getPath();
    }

    /**
     * Finds the first item whose converted property equals arg under the null-aware equal, or -1.
     * The Base bound lets a converter written for a supertype search a list of a subtype.
     */
    public static <Base, Obj extends Base, Prop> int indexOfProperty(List<Obj> items, Prop arg, Converter<Base, Prop> converter) {
        if (items == null) {
            return -1;
        }
        int count = items.size();
        for (int i = 0; i < count; i++) {
            if (equal(arg, converter.get(items.get(i)))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Collects the remaining elements into a new list and casts each one to T without checking. A
     * wrong element type only fails later, where the caller reads it. A null iterator gives an
     * empty list.
     */
    public static <T> List<T> iteratorToList(Iterator<?> items) {
        List<T> result = newArrayList();
        if (items == null) {
            return result;
        }
        while (items.hasNext()) {
            result.add((T) items.next());
        }
        return result;
    }

    /**
     * Runs the runnables in list order on the calling thread and skips null entries. An exception
     * from one runnable stops the ones after it.
     */
    public static void runAllRunnables(List<Runnable> list) {
        for (Runnable runnable : list) {
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    public static int lengthOfInts(int[] array) {
        if (array == null) {
            return 0;
        }
        return array.length;
    }

    public static <K, V> WeakHashMap<K, V> newWeakHashMap() {
        return new WeakHashMap<>();
    }

    /**
     * Copies the whole source into a new array of newType. An element that is not an instance of
     * the new component type throws ArrayStoreException.
     */
    public static <T, U> T[] copyArrayOf(U[] source, Class<? extends T[]> newType) {
        return Arrays.copyOfRange(source, 0, source.length, newType);
    }

    public static void exitProcess() {
        System.exit(0);
    }

    /**
     * "power" is the string value of Context.POWER_SERVICE. The lookup goes through
     * getSystemService and so through the shared application context.
     */
    public static PowerManager getPowerManager() {
        return (PowerManager) getSystemService("power");
    }

    /**
     * Matches case-insensitively by lowering both sides with the default locale. A null item gives
     * -1; a null element in the list throws NullPointerException.
     */
    public static int indexOfIgnoreCase(List<String> items, String item) {
        if (item == null) {
            return -1;
        }
        String lowerCase = item.toLowerCase();
        int count = items.size();
        for (int i = 0; i < count; i++) {
            if (items.get(i).toLowerCase().equals(lowerCase)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns a mutable ArrayList copy, so later changes do not touch the array. A null array
     * gives the immutable empty list. Compare listOf, which returns a fixed-size view over the
     * array.
     */
    @SafeVarargs
    public static <T> List<T> listOfArray(T... items) {
        return items == null ? Collections.emptyList() : new ArrayList(Arrays.asList(items));
    }

    /**
     * Deleting is delegated to the Deleter found through DependencyLocator (see
     * getFileOperations), so what delete does with directories or missing files depends on that
     * instance.
     */
    public static boolean deleteFile(File file) {
        return getFileOperations().delete(file);
    }

    public static int lengthOfObjects(Object[] array) {
        if (array == null) {
            return 0;
        }
        return array.length;
    }

    public static <T> WeakReference<T> weakRefOfObject(T item) {
        return new WeakReference<>(item);
    }

    /**
     * Sizes must match exactly, otherwise a RuntimeException such as "Source: 3, target: 2" is
     * thrown before anything is copied. Elements are copied by index into the caller's array.
     */
    public static <T> void copyIntoArray(List<T> items, T[] array) {
        if (items.size() != array.length) {
            throw new RuntimeException(format("Source: %s, target: %s", Integer.valueOf(items.size()), Integer.valueOf(array.length)));
        }
        for (int i = 0; i < array.length; i++) {
            array[i] = items.get(i);
        }
    }

    /**
     * The list built by makeStrings is returned as the same instance, retyped as List<Object>;
     * nothing is copied.
     */
    public static List<Object> makeObjects(int n) {
        return castUnchecked(makeStrings(n));
    }

    public static Resources getResources2() {
        return getContext().getResources();
    }

    /**
     * Returns the index just past the first match, or -1. indexAfter("hello world", "lo") gives 3
     * + 2 = 5.
     */
    public static int indexAfter(String string, String substring) {
        int index = string.indexOf(substring);
        if (index == -1) {
            return index;
        }
        return index + lengthOf(substring);
    }

    /**
     * File.listFiles returns null when file is not a directory or cannot be read; both cases
     * become an immutable empty list, which lets listFilesRecursive call it on every entry.
     */
    public static List<File> listFiles(File file) {
        File[] arr = file.listFiles();
        if (arr == null) {
            return Collections.emptyList();
        }
        return listOfArray(arr);
    }

    /**
     * Recursive removal is delegated to the shared Deleter through deleteAll.
     */
    public static boolean deleteRecursively(File parent) {
        return getFileOperations().deleteAll(parent);
    }

    /**
     * A null file counts as length 0. File.length also gives 0 for a missing file.
     */
    public static long fileLength(File file) {
        if (file == null) {
            return 0L;
        }
        return file.length();
    }

    /**
     * A null sequence, an empty one, or one made only of Character.isWhitespace characters counts
     * as blank. "  \t" gives true, " a " gives false.
     */
    public static boolean isBlank(CharSequence s) {
        if (s == null) {
            return true;
        }
        int length = s.length();
        for (int i = 0; i < length; i++) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return FALSE_FLAG;
            }
        }
        return true;
    }

    /**
     * Counts the items whose converted value equals prop under equal, so a null prop counts the
     * items that convert to null. A null collection gives 0.
     */
    public static <Obj, Prop> int countMatching(Collection<Obj> items, Prop prop, Converter<Obj, Prop> converter) {
        if (items == null) {
            return 0;
        }
        int count = 0;
        for (Obj item : items) {
            if (equal(prop, converter.get(item))) {
                count++;
            }
        }
        return count;
    }

    /**
     * Builds numbered placeholder strings: n = 2 gives ["String # 0", "String # 1"]. Zero or a
     * negative n gives an empty list.
     */
    public static List<String> makeStrings(int n) {
        List<String> items = newArrayList();
        for (int i = 0; i < n; i++) {
            items.add("String # " + i);
        }
        return items;
    }

    /**
     * Climbs getParent while the parent is still a View. It stops at the first parent that is not
     * a View, such as the window's root parent, or at null for a detached view, and returns the
     * last View it reached.
     */
    public static View getRootView(View wrapper) {
        while (true) {
            ViewParent parent = wrapper.getParent();
            if (!(parent instanceof View)) {
                return wrapper;
            }
            wrapper = (View) parent;
        }
    }

    /**
     * The cast to T is unchecked, so asking for the wrong view type fails with ClassCastException
     * where the caller stores the result. With attachToRoot true, LayoutInflater returns root
     * itself rather than the inflated layout.
     */
    public static <T extends View> T inflateView(Context context, int id, ViewGroup root, boolean attachToRoot) {
        return (T) getLayoutInflater(context).inflate(id, root, attachToRoot);
    }

    /**
     * Same null-to-empty handling as listFiles, but only entries that fileFilter accepts are
     * returned.
     */
    public static List<File> listFilesFiltered(File file, FileFilter fileFilter) {
        File[] arr = file.listFiles(fileFilter);
        if (arr == null) {
            return Collections.emptyList();
        }
        return listOfArray(arr);
    }

    /**
     * Deletion with progress reporting is delegated to the shared Deleter; breakFlag and
     * onProgressListener are passed through unchanged.
     */
    public static boolean deleteWithProgress(File file, BreakFlag breakFlag, OnProgressListener onProgressListener) {
        return getFileOperations().deleteWithProgress(file, breakFlag, onProgressListener);
    }

    /**
     * An interrupt is rethrown wrapped in RuntimeException. Thread.sleep clears the thread's
     * interrupted flag when it throws.
     */
    public static void sleepMillis(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public static <K, V> Cache<K, V> newCache() {
        return new Cache<>();
    }

    /**
     * Creates only the parent directories, not the file. A path with no parent, such as a bare
     * name "a.txt", has a null getParentFile and throws NullPointerException.
     */
    public static void mkdirsParent(File file) {
        file.getParentFile().mkdirs();
    }

    public static <T> T getReferent(WeakReference<T> ref) {
        if (ref == null) {
            return null;
        }
        return ref.get();
    }

    public static String getScheme(Uri self) {
        if (self == null) {
            return null;
        }
        return self.getScheme();
    }

    /**
     * Used both as a default activity request code and as the starting value of hashOf.
     */
    public static int defaultRequestCode() {
        return 4660;
    }

    /**
     * The filter only decides what goes into the result. Every subdirectory is queued and
     * descended into, whether accept takes it or not. For a tree dir/{a.txt, sub/{b.txt}} with a
     * filter for .txt files, the result is [a.txt, b.txt], and sub is visited without being
     * returned.
     */
    public static List<File> listFilesRecursive(File dir, FileFilter accept) {
        List<File> result = newArrayList();
        LinkedList<File> folders = newLinkedList();
        File folder = dir;
        // Breadth-first walk over the directory tree.
        while (true) {
            for (File file : listFiles(folder)) {
                if (accept.accept(file)) {
                    result.add(file);
                }
                if (file.isDirectory()) {
                    folders.add(file);
                }
            }
            if (folders.isEmpty()) {
                return result;
            }
            // Taking from the head of the queue while new folders are added at the tail gives
            // level order, so files near dir come before deeper ones.
            folder = folders.removeFirst();
        }
    }

    public static <T> List<T> filterCollection(Collection<T> items, Converter<T, Boolean> filter) {
        // Integer.MAX_VALUE as the limit means every matching item is kept.
        return filterLimit(items, filter, Integer.MAX_VALUE);
    }

    /**
     * seconds * 1000 is int arithmetic, so values above about 2,147,483 seconds overflow before
     * sleeping.
     */
    public static void sleepSeconds(int seconds) {
        sleepMillis(seconds * 1000);
    }

    /**
     * Creates only the parent directories of path; the file itself is neither created nor touched.
     */
    public static void touchPath(String path) {
        mkdirsParent(new File(path));
    }

    public static <T> T getAt(List<T> items, int n) {
        return items.get(n);
    }

    /**
     * The view's visible part in its own coordinates is shifted by its position on screen, so the
     * Rect is in screen coordinates. A view at (100, 200) with local visible rect (0, 0, 50, 30)
     * gives (100, 200, 150, 230).
     */
    public static Rect getVisibleRect(View view) {
        Rect visibleRect = new Rect();
        view.getLocalVisibleRect(visibleRect);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        visibleRect.offset(location[0], location[1]);
        return visibleRect;
    }

    public static String toAppFileUri(String fname) {
        return "file:///data/data/" + getPackageName3() + Uri.parse(fname).getPath();
    }

    /**
     * Drops null entries and keeps the rest in order in a new mutable list. A null array gives the
     * immutable empty list.
     */
    @SafeVarargs
    public static <T> List<T> nonNullListOf(T... items) {
        if (items == null) {
            return Collections.emptyList();
        }
        List<T> list = newArrayList();
        for (T item : items) {
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * The size is checked before each item, so the result holds at most limit items and a limit of
     * 0 or less gives an empty list. Items after the limit is reached are not passed to the
     * filter. A null Boolean from the filter throws NullPointerException on unboxing.
     */
    public static <T> List<T> filterLimit(Collection<T> items, Converter<T, Boolean> filter, int limit) {
        if (items == null) {
            return Collections.emptyList();
        }
        List<T> list = new ArrayList<>();
        for (T item : items) {
            if (list.size() >= limit) {
                break;
            }
            if (filter.get(item).booleanValue()) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Sorts in place, so the list must support set. Collections.sort is stable, so equal items
     * keep their relative order.
     */
    public static <T> void sortList(List<T> contacts, Comparator<? super T> comparator) {
        Collections.sort(contacts, comparator);
    }

    /**
     * Reads the file one byte at a time through StreamUtils.openBufferedInput and feeds each byte
     * to the digest. The stream is closed in finally even when a read fails. The result is
     * lowercase hex from bytesToHex, and an unknown algo throws NoSuchAlgorithmException before
     * the file is opened.
     */
    public static final String computeHash(File file, String algo) throws Exception {
        MessageDigest digester = MessageDigest.getInstance(algo);
        InputStream fis = StreamUtils.openBufferedInput(file);
        try {
            while (true) {
                int c = fis.read();
                if (c == -1) {
                    break;
                }
                digester.update((byte) c);
            }
        } finally {
            fis.close();
        }
        return bytesToHex(digester.digest());
    }

    /**
     * No bounds or null check: an index outside the array throws ArrayIndexOutOfBoundsException.
     */
    public static <T> T getArrayAt(T[] items, int n) {
        return items[n];
    }

    /**
     * Moves the view's visible rect to screen coordinates, then subtracts the list's screen
     * position, so the result is relative to the list's top-left corner. A view whose visible part
     * is at screen (40, 500) inside a list at (0, 300) gives a rect starting at (40, 200).
     */
    public static Rect getRectInList(ListView list, View view) {
        Rect rect = new Rect();
        view.getLocalVisibleRect(rect);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        rect.offset(location[0], location[1]);
        list.getLocationOnScreen(location);
        rect.offset(-location[0], -location[1]);
        return rect;
    }

    /**
     * INVISIBLE keeps the layout space; hideWrappedInvisible and hideViews use GONE instead.
     */
    public static void hideWrapped(ViewBuilder view) {
        setInvisible(view.getView());
    }

    public static String identity(String s) {
        return s;
    }

    public static void sendBroadcast2(Intent intent) {
        getContext().sendBroadcast(intent);
    }

    public static <T> void sortArray(T[] items, Comparator<? super T> comparator) {
        Arrays.sort(items, comparator);
    }

    /**
     * text.getBytes uses the platform default charset, so the digest of non-ASCII text depends on
     * that charset. The hex is lowercase.
     */
    public static final String hashString(String text, String algo) throws NoSuchAlgorithmException {
        MessageDigest digester = MessageDigest.getInstance(algo);
        digester.update(text.getBytes());
        return bytesToHex(digester.digest());
    }

    /**
     * Every requested key is put into the result, so a key missing from map appears with a null
     * value instead of being left out.
     */
    public static <K, V> Map<K, V> subMap(Map<K, V> map, Collection<K> keys) {
        Map<K, V> result = newHashMap();
        for (K key : keys) {
            result.put(key, map.get(key));
        }
        return result;
    }

    /**
     * Looked up fresh on each call, with no static cache, unlike getNetworkHelper or
     * getSettingsProvider.
     */
    public static ScreenState getScreenState() {
        return DependencyLocator.getInstance3(ScreenState.class);
    }

    public static void setInvisible(View... views) {
        for (View view : views) {
            if (view != null) {
                // The view keeps its space in the layout. Unlike showViews and setGone, this calls
                // setVisibility even when nothing changes.
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    public static <K, V> Map<K, V> newHashMap() {
        return new HashMap();
    }

    public static <T> Set<T> newHashSet() {
        return new HashSet();
    }

    public static void sortInts(int[] ints) {
        Arrays.sort(ints);
    }

    // Caches the converted pixel value per dp input.
    public static int getCachedInteger(int integer) {
        // A miss converts with DpUtils.toPx and stores the pixel value, so later calls for the
        // same dp skip the conversion.
        Integer result = intCache.get(integer);
        if (result == null) {
            result = Integer.valueOf(DpUtils.toPx(integer));
            intCache.put(Integer.valueOf(integer), result);
        }
        return result.intValue();
    }

    public static AccountManager getAccountManager() {
        return AccountManager.get(getContext());
    }

    /**
     * Keeps the text after the last dot of the binary class name, so a nested class
     * com.a.Outer$Inner gives "Outer$Inner". A class in the default package keeps its whole name.
     */
    public static <T> String getSimpleClassName(T self) {
        String className = self.getClass().getName();
        int p = className.lastIndexOf(".");
        if (p != -1) {
            className = className.substring(p + 1);
        }
        return className;
    }

    /**
     * The cast throws ClassCastException for any view that is not a CompoundButton.
     */
    public static boolean isViewChecked(View checkBox) {
        return ((CompoundButton) checkBox).isChecked();
    }

    public static <K, V> Map<K, V> copyMap(Map<? extends K, ? extends V> map) {
        return new HashMap(map);
    }

    /**
     * A null input gives the immutable empty set. Duplicates in the input collapse to one entry.
     */
    public static <T> Set<T> copySet(Collection<? extends T> skips) {
        return skips == null ? Collections.emptySet() : new HashSet(skips);
    }

    public static void startActivityOf(Context context, Class<? extends Activity> clazz) {
        context.startActivity(new Intent(context, clazz));
    }

    /**
     * The layer type is applied to every view; the null second argument means the views are drawn
     * with no custom Paint.
     */
    public static void useSoftwareLayer(View... views) {
        for (View view : views) {
            // A null entry in views throws.
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public static String getAction(Intent self) {
        if (self == null) {
            return null;
        }
        return self.getAction();
    }

    /**
     * When the span was built with dip sizes, its size is converted with DisplayUtils.dipToPx;
     * otherwise the stored size is already in pixels and is returned as is.
     */
    public static float getSizeInPixels(AbsoluteSizeSpan self) {
        if (self.getDip()) {
            return DisplayUtils.dipToPx(self.getSize());
        }
        return self.getSize();
    }

    public static boolean isEmptyFile(File file) {
        return file.length() == 0;
    }

    /**
     * A null or empty collection gives null. The first element is the starting candidate, and it
     * is replaced only when an item's value compares as greater, so among equal values the
     * earliest one is kept.
     */
    public static <T, P extends Number & Comparable> T maxBy(Collection<T> array, Converter<T, P> pred) {
        if (isEmptyCollection(array)) {
            return null;
        }
        T maxObj = first(array);
        P maxValue = pred.get(maxObj);
        for (T item : array) {
            P value = pred.get(item);
            if (((Comparable) value).compareTo(maxValue) == 1) {
                maxObj = item;
                maxValue = value;
            }
        }
        return maxObj;
    }

    @SafeVarargs
    public static <T> Set<T> setOf(T... items) {
        return items == null ? Collections.emptySet() : new HashSet(Arrays.asList(items));
    }

    public static void startActivityWithExtras(Context context, Class<? extends Activity> clazz, Bundle extras) {
        Intent intent = new Intent(context, clazz);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    public static void dismissSafely(DialogFragment dialog) {
        dialog.dismissAllowingStateLoss();
    }

    public static Activity getActivityOfDialog(Dialog dialog) {
        return findActivity(dialog.getContext());
    }

    public static int getStatusBarHeight() {
        int ret;
        int resourceId = getResources2().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            ret = getResources2().getDimensionPixelSize(resourceId);
        } else {
            ret = 0;
        }
        return ret;
    }

    public static boolean isEmptySequence(CharSequence string) {
        if (string == null) {
            return true;
        }
        return string.length() == 0 ? true : FALSE_FLAG;
    }

    /**
     * Replaces the candidate only when the comparator reports strictly greater, so among ties the
     * earliest element in iteration order wins. A null or empty collection gives null.
     */
    public static <T> T maxByComparator(Collection<T> array, Comparator<T> pred) {
        if (isEmptyCollection(array)) {
            return null;
        }
        T maxObj = first(array);
        for (T item : array) {
            if (pred.compare(item, maxObj) > 0) {
                maxObj = item;
            }
        }
        return maxObj;
    }

    /**
     * The mask keeps the color's low 24 bits and alpha fills the top 8: withAlpha(0x80,
     * 0xFF336699) gives 0x80336699. Only alpha's low 8 bits survive the shift, so 256 acts like 0.
     */
    public static int withAlpha(int alpha, int color) {
        return (16777215 & color) | (alpha << 24);
    }

    /**
     * Passes an empty Bundle, so the started activity gets no extras.
     */
    public static void startActivityForResultOf(Activity context, Class<? extends Activity> clazz, int requestId) {
        startActivityForResultWithExtras(context, clazz, requestId, new Bundle());
    }

    /**
     * Builds one header line and one "  type: ..., name: ..." line per account that
     * AccountManager.getAccounts returns; with no visible accounts only "Accounts:" remains.
     */
    public static String dumpAccounts() {
        Account[] accounts = getAccountManager().getAccounts();
        StringBuilder sb = new StringBuilder();
        appendLine(sb, "Accounts:");
        for (Account account : accounts) {
            appendLine(sb, "  type: %s, name: %s", account.type, account.name);
        }
        return sb.toString();
    }

    /**
     * Unwraps ContextThemeWrapper layers through getBaseContext until an Activity turns up. A null
     * context, or a chain that ends in null, gives null. Any other context type, such as the
     * application context, throws UnexpectedException. The LoopGuard built with 100 is checked
     * once per step of the unwrapping.
     */
    public static <T extends Activity> T findActivity(Context context) {
        LoopGuard babyCheck = new LoopGuard(100);
        Context result = context;
        while (true) {
            babyCheck.check();
            if (result == null) {
                return null;
            }
            if (result instanceof Activity) {
                return (T) result;
            }
            if (!(result instanceof ContextThemeWrapper)) {
                throw new UnexpectedException(result);
            }
            result = ((ContextThemeWrapper) result).getBaseContext();
        }
    }

    /**
     * The cast to T is unchecked; asking for the wrong type fails where the caller assigns the
     * result.
     */
    public static <T> T getSystemServiceOf(Context context, String name) {
        return (T) context.getSystemService(name);
    }

    public static boolean isEmptyString(String string) {
        if (string == null) {
            return true;
        }
        return string.length() == 0 ? true : FALSE_FLAG;
    }

    /**
     * Replaces the candidate only when it compares strictly greater than the next item, so among
     * equal minima the earliest element is kept. A null or empty collection gives null.
     */
    public static <T> T minByComparator(Collection<T> array, Comparator<T> pred) {
        if (isEmptyCollection(array)) {
            return null;
        }
        T minObj = first(array);
        for (T item : array) {
            if (pred.compare(minObj, item) > 0) {
                minObj = item;
            }
        }
        return minObj;
    }

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    /**
     * The extras are copied into the intent before it starts, so later changes to extras do not
     * reach the started activity.
     */
    public static void startActivityForResultWithExtras(Activity context, Class<? extends Activity> clazz, int requestId, Bundle extras) {
        Intent intent = new Intent(context, clazz);
        intent.putExtras(extras);
        context.startActivityForResult(intent, requestId);
    }

    public static <T> List<T> emptyList() {
        return Collections.emptyList();
    }

    /**
     * A fragment implementing HasActivity supplies its host through getHostActivity; other
     * fragments use getActivity, which can be null while the fragment is not attached.
     */
    public static <T extends Activity> T getActivityOfFragment(Fragment fragment) {
        if (fragment instanceof HasActivity) {
            return (T) ((HasActivity) fragment).getHostActivity();
        }
        return (T) fragment.getActivity();
    }

    public static <T> T getSystemService(String name) {
        return (T) getSystemServiceOf(getContext(), name);
    }

    public static boolean isEmptyBuilder(StringBuilder builder) {
        if (builder == null) {
            return true;
        }
        return builder.length() == 0 ? true : FALSE_FLAG;
    }

    public static boolean mkdirs2(File file) {
        return file.mkdirs();
    }

    /**
     * Despite the parameter name, the int is passed to setBackgroundColor as a color value, not as
     * a resource id. A null view is ignored.
     */
    public static void setBackgroundColorSafe(View view, int colorId) {
        if (view == null) {
            return;
        }
        view.setBackgroundColor(colorId);
    }

    /**
     * Starts from the shared application context, so it works without an Activity at hand.
     */
    public static void startActivityFromApp(Class<? extends Activity> clazz, Bundle bundle) {
        Context context = getContext();
        Intent intent = new Intent(context, clazz);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static <T> Set<T> emptySet() {
        return Collections.emptySet();
    }

    /**
     * Only MyActivity and MyPreferenceActivity carry an AppEventBus here; any other activity, and
     * null, throws UnexpectedException.
     */
    public static AppEventBus getActivityHelper(Activity activity) {
        if (activity instanceof MyActivity) {
            return ((MyActivity) activity).getAppEventBus();
        }
        if (activity instanceof MyPreferenceActivity) {
            return ((MyPreferenceActivity) activity).getAppEventBus();
        }
        throw new UnexpectedException(activity);
    }

    public static <T> T getViewTag(View view) {
        if (view == null) {
            return null;
        }
        return (T) view.getTag();
    }

    public static boolean isEmptyCollection(Collection<?> items) {
        if (items == null) {
            return true;
        }
        return items.isEmpty();
    }

    /**
     * Puts a collapsed cursor after the last character; for a null spannable the length is 0.
     */
    public static void selectEnd(Spannable self) {
        Selection.setSelection(self, lengthOfSequence(self));
    }

    public static void setBackground(Drawable drawable, View... views) {
        setBackgrounds(drawable, views);
    }

    /**
     * The same Drawable instance is set on every view; a null entry in views throws.
     */
    public static void setBackgrounds(Drawable drawable, View... views) {
        for (View view : views) {
            view.setBackground(drawable);
        }
    }

    public static void startActivityForResultSimple(Activity context, Class<? extends Activity> clazz, int requestId) {
        context.startActivityForResult(new Intent(context, clazz), requestId);
    }

    public static void enableLinks(TextView... views) {
        for (TextView view : views) {
            view.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public static void setupTextView(TextView view) {
        enableLinks(view);
    }

    public static ActivityManager getActivityManager() {
        return (ActivityManager) getSystemService("activity");
    }

    /**
     * A missing tag gives defaultValue; a stored tag is cast to T unchecked, so a tag of another
     * type fails where the caller uses it.
     */
    private static <T> T getTagOr(View view, int key, T defaultValue) {
        Object value = view.getTag(key);
        if (value == null) {
            return defaultValue;
        }
        return (T) value;
    }

    public static boolean isEmptyList(List<?> items) {
        if (items == null) {
            return true;
        }
        return items.isEmpty();
    }

    public static void selectEndOfText(EditText view) {
        selectEnd(view.getText());
    }

    /**
     * Skips setChecked when the state would not change, and ignores a null checkable.
     */
    public static void setCheckedSafe(Checkable checkable, boolean checked) {
        if (checkable == null) {
            return;
        }
        if (checkable.isChecked() == checked) {
            return;
        }
        checkable.setChecked(checked);
    }

    /**
     * The end is clamped to the list size, so sublistLimited([a,b,c,d], 2, 5) gives [c, d]. The
     * result is a subList view that tracks the source. A from beyond the size throws.
     */
    public static <T> List<T> sublistLimited(List<T> items, int from, int length) {
        return items.subList(from, Math.min(sizeOf(items), from + length));
    }

    /**
     * Two nulls are equal and one null is unequal; otherwise o1.equals(o2) decides. Most helpers
     * in this class compare through here.
     */
    public static <T> boolean equal(T o1, T o2) {
        if (o1 == null && o2 == null) {
            return true;
        }
        if (o1 == null || o2 == null) {
            return FALSE_FLAG;
        }
        return o1.equals(o2);
    }

    public static AlarmManager getAlarmManager() {
        return (AlarmManager) getSystemService("alarm");
    }

    /**
     * Drops the first n items. An n below 0, or at or beyond the size, gives a new empty list.
     * Otherwise the result is a subList view backed by items, so skip([a,b,c], 1) is [b, c] and
     * reflects later writes. n = 0 returns a view of the whole list.
     */
    public static <T> List<T> skip(List<T> items, int n) {
        if (items == null) {
            return new ArrayList();
        }
        if (n < 0 || n >= items.size()) {
            return new ArrayList();
        }
        return items.subList(n, items.size());
    }

    public static boolean isEmptyMap(Map<?, ?> skips) {
        if (skips == null) {
            return true;
        }
        return skips.size() == 0 ? true : FALSE_FLAG;
    }

    /**
     * Returns a new array and leaves values untouched; scaleInPlace below overwrites the caller's
     * array instead.
     */
    public static float[] scaleCopy(float[] values, float scale) {
        float[] copy = new float[values.length];
        for (int i = 0; i < values.length; i++) {
            copy[i] = values[i] * scale;
        }
        return copy;
    }

    public static void setContentViewId(Activity activity, int id) {
        activity.setContentView(id);
    }

    /**
     * When the bindable fires on the bus, the runnable is not run directly: it is handed to
     * registrar.register through runWith. postRunnable subscribes the runnable itself.
     */
    public static <T> void postWithResult(EventBus2 eventBus, Bindable<T> bindable, Registrar registrar, Runnable runnable) {
        bindable.subscribe(eventBus, () -> runWith(registrar, runnable));
    }

    public static boolean bytesEqual(byte[] a1, byte[] a2) {
        return Arrays.equals(a1, a2);
    }

    /**
     * Looks only at direct children, in child order; grandchildren are not searched.
     */
    public static List<View> findChildren(ViewGroup parent, Filter<View> predicate) {
        List<View> result = newArrayList();
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = parent.getChildAt(i);
            if (predicate.get(view)) {
                result.add(view);
            }
        }
        return result;
    }

    /**
     * When the list has n or fewer items, a detached copy is returned. Otherwise the result is a
     * subList view of the tail, so lastN([a,b,c,d], 2) gives [c, d] backed by the source. A null
     * list gives a new empty list.
     */
    public static <T> List<T> lastN(List<T> items, int n) {
        if (items == null) {
            return newArrayList();
        }
        int count = items.size();
        if (count <= n) {
            return copyList(items);
        }
        return items.subList(count - n, count);
    }

    public static boolean isEmptyBytes(byte[] bytes) {
        if (bytes == null) {
            return true;
        }
        return bytes.length == 0 ? true : FALSE_FLAG;
    }

    public static void scaleInPlace(float[] values, float scale) {
        for (int i = 0; i < values.length; i++) {
            values[i] = values[i] * scale;
        }
    }

    public static void setContentViewView(Activity activity, View view) {
        activity.setContentView(view);
    }

    public static <T> void postRunnable(EventBus2 eventBus, Bindable<T> bindable, Runnable runnable) {
        bindable.subscribe(eventBus, runnable);
    }

    public static boolean charsEqual(char[] a1, char[] a2) {
        return Arrays.equals(a1, a2);
    }

    private static Class<?> classOf(Object obj) {
        if (obj == null) {
            return null;
        }
        return obj.getClass();
    }

    public static String toStringSafe(Editable editable) {
        return toStringOrNull(editable);
    }

    public static <T> boolean isEmptyArray(T[] items) {
        if (items == null) {
            return true;
        }
        return items.length == 0 ? true : FALSE_FLAG;
    }

    /**
     * Returns the item after index, or null when there is none. A null list has size 0 through
     * sizeOf, so it gives null as well.
     */
    public static <T> T nextAfter(List<T> items, int index) {
        int count = sizeOf(items);
        int nextIndex = index + 1;
        if (nextIndex < count) {
            return items.get(nextIndex);
        }
        return null;
    }

    public static void setContentViewWrapped(Activity activity, ViewBuilder view) {
        activity.setContentView(view.getView());
    }

    /**
     * Adds up the converted values in a long. A null Long from the converter throws on unboxing,
     * and a null collection throws.
     */
    public static <T> long sumLong(Collection<T> items, Converter<T, Long> predicate) {
        long sum = 0;
        for (T item : items) {
            sum += predicate.get(item).longValue();
        }
        return sum;
    }

    public static boolean doublesEqual(double[] a1, double[] a2) {
        return Arrays.equals(a1, a2);
    }

    /**
     * Bitmap.getConfig can return null for bitmaps whose format has no public Config; ARGB_8888 is
     * assumed then.
     */
    public static Bitmap.Config getBitmapConfig(Bitmap self) {
        Bitmap.Config config = self.getConfig();
        return config == null ? Bitmap.Config.ARGB_8888 : config;
    }

    public static String getTextString(TextView textView) {
        return toStringOrNull(textView.getText());
    }

    public static boolean isFileUri(Uri uri) {
        return hasScheme(uri, "file");
    }

    public static <T> boolean notEqual(T o1, T o2) {
        return !equal(o1, o2);
    }

    public static void setDialogContent(Dialog dialog, View view) {
        dialog.setContentView(view);
    }

    /**
     * Reads item i1 first, so the two set calls exchange the items even when i1 equals i2.
     */
    public static <T> void swap(List<T> items, int i1, int i2) {
        T temp = items.get(i1);
        items.set(i1, items.get(i2));
        items.set(i2, temp);
    }

    public static boolean floatsEqual(float[] a1, float[] a2) {
        return Arrays.equals(a1, a2);
    }

    /**
     * Fetched once from "connectivity" (Context.CONNECTIVITY_SERVICE) and reused on every later
     * call.
     */
    public static ConnectivityManager getConnectivityManager() {
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) getSystemService("connectivity");
        }
        return connectivityManager;
    }

    public static float getTextSize(TextView self) {
        return self.getTextSize();
    }

    /**
     * A zero timeout makes await return at once: true only if the latch has already reached zero,
     * false otherwise; it never waits.
     */
    public static boolean awaitQuietly(CountDownLatch latch) {
        return awaitTimeout(latch, 0, TimeUnit.MILLISECONDS);
    }

    /**
     * Takes lock's monitor itself, as notifyAll requires, so callers need not be synchronized on
     * lock, unlike waitOn.
     */
    public static void notifyAllQuietly(Object lock) {
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    public static void setDialogContentWrapped(Dialog dialog, ViewBuilder view) {
        dialog.setContentView(view.getView());
    }

    /**
     * Counts back from the last item: n = 0 gives the last, n = 1 the one before it. An n at or
     * beyond the size throws.
     */
    public static <T> T fromEnd(List<T> items, int n) {
        return items.get((items.size() - n) - 1);
    }

    public static boolean intsEqual(int[] a1, int[] a2) {
        return Arrays.equals(a1, a2);
    }

    public static ContentResolver getContentResolver2() {
        return getContext().getContentResolver();
    }

    public static float getTouchSlop() {
        return ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public static boolean isNextInt(int fromId, int toId) {
        return fromId + 1 == toId;
    }

    public static void setOnClick(View view, View.OnClickListener onClick) {
        view.setOnClickListener(onClick);
    }

    /**
     * Overrides any context getContext cached earlier; all later service and resource lookups use
     * this one.
     */
    public static void setContext(Context context) {
        appContext = context;
    }

    public static <T> T fromEndArray(T[] items, int index) {
        return items[(items.length - index) - 1];
    }

    public static boolean longsEqual(long[] a1, long[] a2) {
        return Arrays.equals(a1, a2);
    }

    /**
     * The first call without setContext asks DependencyLocator for a Context and keeps it. If that
     * lookup gives null, it is asked again on the next call.
     */
    public static Context getContext() {
        if (appContext == null) {
            appContext = DependencyLocator.getInstance3(Context.class);
        }
        return appContext;
    }

    private static float getTranslationX(View view) {
        return view.getTranslationX();
    }

    public static boolean isMailtoUri(Uri uri) {
        return hasScheme(uri, "mailto");
    }

    public static void setOnClickWrapped(ViewBuilder view, View.OnClickListener onClick) {
        view.setOnClickListener(onClick);
    }

    /**
     * Refuses to set elevation when the theme's hardwareAccelerated attribute reads false (true is
     * passed as the last argument of the lookup) or when the view has no background; both cases
     * throw UnexpectedException instead of setting a value.
     */
    public static void setElevationChecked(View view, float elevation) {
        if (!ThemeUtils2.getBoolean(view.getContext().getTheme(), android.R.attr.hardwareAccelerated, true)) {
            throw new UnexpectedException("setElevation() / hardwareAccelerated can't be 'false'");
        }
        if (view.getBackground() == null) {
            throw new UnexpectedException("setElevation() / Background should not be transparent.");
        }
        view.setElevation(elevation);
    }

    public static long currentThreadId() {
        return Thread.currentThread().getId();
    }

    public static boolean objectsEqual(Object[] a1, Object[] a2) {
        return Arrays.equals(a1, a2);
    }

    /**
     * Looks the Deleter up again on every call; deleteFile, deleteRecursively and
     * deleteWithProgress all go through here.
     */
    private static Deleter getFileOperations() {
        return DependencyLocator.getInstance3(Deleter.class);
    }

    private static float getTranslationY(View view) {
        return view.getTranslationY();
    }

    public static boolean isNotEmptySequence(CharSequence string) {
        return !isEmptySequence(string) ? true : FALSE_FLAG;
    }

    /**
     * Only IME_ACTION_DONE runs action and consumes the event. Any other editor action returns
     * false, so the framework's default handling still applies.
     */
    public static void setOnEditorAction(EditText editText, Runnable action) {
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    action.run();
                    return true;
                }
                return AppUtils.FALSE_FLAG;
            }
        });
    }

    public static void setEnabledAll(boolean enabled, Collection<? extends View> views) {
        for (View view : views) {
            view.setEnabled(enabled);
        }
    }

    /**
     * cls must be the element type, not an array type: Array.newInstance builds a cls[] of the
     * list's size, and copyIntoArray fills it. An element that is not a cls throws
     * ArrayStoreException. A null list gives null.
     */
    public static <T> T[] toTypedArray(List<T> items, Class<?> cls) {
        if (items == null) {
            return null;
        }
        Object[] tmp = (Object[]) Array.newInstance(cls, items.size());
        copyIntoArray(items, (T[]) tmp);
        return (T[]) tmp;
    }

    /**
     * Package-private bridge to classOf; awaitResult's fail callback uses it to name the class of
     * a failure value.
     */
    static Class classOfObject(Object obj) {
        return classOf(obj);
    }

    public static boolean shortsEqual(short[] a1, short[] a2) {
        return Arrays.equals(a1, a2);
    }

    /**
     * Picks the highest bucket whose lower bound the density reaches: 2.625 gives "xhdpi", 1.5
     * gives "hdpi", and 0.75 falls through every bound to "ldpi".
     */
    public static String getDensityBucket() {
        double density = getResources2().getDisplayMetrics().density;
        if (density >= 4.0d) {
            return "xxxhdpi";
        }
        if (density >= 3.0d) {
            return "xxhdpi";
        }
        if (density >= 2.0d) {
            return "xhdpi";
        }
        if (density >= 1.5d) {
            return "hdpi";
        }
        if (density >= 1.0d) {
            return "mdpi";
        }
        return "ldpi";
    }

    public static String getUrlOf(URLSpan self) {
        if (self == null) {
            return null;
        }
        return self.getURL();
    }

    public static boolean isNotEmptyString(String string) {
        return !isEmptyString(string) ? true : FALSE_FLAG;
    }

    /**
     * Stops at the first true result. An empty collection gives false; a null Boolean from the
     * predicate throws.
     */
    public static <T> boolean anyTrue(Collection<T> items, Converter<T, Boolean> predicate) {
        for (T item : items) {
            if (predicate.get(item).booleanValue()) {
                return true;
            }
        }
        return FALSE_FLAG;
    }

    public static void setEnabledViews(boolean enabled, View... views) {
        for (View view : views) {
            view.setEnabled(enabled);
        }
    }

    /**
     * An ArrayList is returned as the same instance, so changes to the result change the caller's
     * list; any other list is copied.
     */
    public static <T> ArrayList<T> toArrayList(List<T> items) {
        return items instanceof ArrayList ? (ArrayList) items : new ArrayList<>(items);
    }

    /**
     * An empty list counts as all strings. A null element is not an instance of String, so it
     * makes the result false.
     */
    private static boolean allStrings(List<?> items) {
        for (Object item : items) {
            if (!(item instanceof String)) {
                return FALSE_FLAG;
            }
        }
        return true;
    }

    public static boolean booleansEqual(boolean[] a1, boolean[] a2) {
        return Arrays.equals(a1, a2);
    }

    /**
     * Only directory contents are summed, recursing into subdirectories. A missing path gives 0,
     * and so does a regular file, because listFiles returns null for it. A directory holding a.txt
     * (10 bytes) and sub/b.txt (5 bytes) gives 15.
     */
    public static long sizeOfFile(File path) {
        if (!path.exists()) {
            return 0L;
        }
        File[] arr = path.listFiles();
        if (arr == null) {
            return 0L;
        }
        long sum = 0;
        for (File file : arr) {
            sum += file.isDirectory() ? sizeOfFile(file) : file.length();
        }
        return sum;
    }

    /**
     * Reuses a recycled adapter view when one is given. Otherwise it inflates with attachToRoot
     * false, so the layout params come from parent but the new view is not added to it.
     */
    public static View inflateOrReuse(View convertView, ViewGroup parent, LayoutInflater inflater, int layoutId) {
        if (convertView != null) {
            return convertView;
        }
        return inflater.inflate(layoutId, parent, FALSE_FLAG);
    }

    public static boolean isNotEmptyBuilder(StringBuilder builder) {
        return !isEmptyBuilder(builder) ? true : FALSE_FLAG;
    }

    public static Uri parseUri(String uriAsString) {
        if (uriAsString == null) {
            return null;
        }
        return Uri.parse(uriAsString);
    }

    // Shifts the view horizontally through its margins; the last delta is kept in a view tag.
    private static void setLeftMarginDelta(View view, float delta) {
        // Applies only the change from the previous delta stored in the tag, truncated to int.
        // From a stored 0, a delta of 10.7 shifts the margins by 10; a following 20.2 shifts them
        // by (int) 9.5 = 9. Left and right move in opposite directions, so the view's width is
        // kept. The layout params must be MarginLayoutParams, otherwise the cast throws.
        float oldDelta = getTagOr(view, CommonsR.id.margin_delta_x, Float.valueOf(0.0f));
        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        int shift = (int) (delta - oldDelta);
        margin.leftMargin += shift;
        margin.rightMargin -= shift;
        view.setLayoutParams(margin);
        view.setTag(CommonsR.id.margin_delta_x, Float.valueOf(delta));
    }

    public static byte[] toBytes(BigInteger value) {
        if (value == null) {
            return null;
        }
        return value.toByteArray();
    }

    public static String randomUuid() {
        return UUID.randomUUID().toString();
    }

    public static boolean equalsIgnoreCase(String s1, String s2) {
        return StringUtils.equalsIgnoreCase(s1, s2);
    }

    public static long sizeOfPath(String path) {
        return sizeOfFile(new File(path));
    }

    public static int getVisibility(View view) {
        return view.getVisibility();
    }

    public static boolean isNotEmptyCollection(Collection<?> items) {
        return !isEmptyCollection(items) ? true : FALSE_FLAG;
    }

    /**
     * Reports 100 only once finished; until then it stays at most 99, even at progress == max.
     * With max 0 the answer is 99, which avoids a division by zero. Progress 50 of max 200 gives
     * 25, and progress 300 of max 200 is capped at 99.
     */
    public static int computePercent(boolean finished, long progress, long max) {
        if (finished) {
            return 100;
        }
        if (max == 0) {
            return 99;
        }
        return (int) Math.min(99L, (100 * progress) / max);
    }

    // Shifts the view vertically through its margins; the last delta is kept in a view tag.
    private static void setTopMarginDelta(View view, float delta) {
        // Vertical counterpart of setLeftMarginDelta: top and bottom move in opposite directions
        // by the truncated change from the delta stored in the margin_delta_y tag.
        float oldDelta = getTagOr(view, CommonsR.id.margin_delta_y, Float.valueOf(0.0f));
        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        int shift = (int) (delta - oldDelta);
        margin.topMargin += shift;
        margin.bottomMargin -= shift;
        view.setLayoutParams(margin);
        view.setTag(CommonsR.id.margin_delta_y, Float.valueOf(delta));
    }

    public static char[] toCharArray(String value) {
        if (value == null) {
            return null;
        }
        return value.toCharArray();
    }

    /**
     * Calls the predicate on every item, without stopping at the first false, so a predicate with
     * side effects runs for all of them. An empty collection gives true.
     */
    public static <T> boolean allMatch(Collection<T> items, Converter<T, Boolean> predicate) {
        boolean result = true;
        for (T item : items) {
            result &= predicate.get(item).booleanValue();
        }
        return result;
    }

    /**
     * The arguments go straight to Runtime.exec as the program and its arguments, with no shell,
     * so shell syntax in them is not interpreted.
     */
    public static Process execProcess(String... args) throws IOException {
        return Runtime.getRuntime().exec(args);
    }

    public static DisplayMetrics getDisplayMetrics2() {
        return getResources2().getDisplayMetrics();
    }

    public static Window getWindowOf(Activity self) {
        return self.getWindow();
    }

    public static boolean isNotEmptyList(List<?> items) {
        return !isEmptyList(items) ? true : FALSE_FLAG;
    }

    public static int getPid() {
        return android.os.Process.myPid();
    }

    public static void setSelectorNoop(ListView listView, Drawable selector) {
    }

    private static File uriToFile(Uri uri) {
        return new File(uri.getPath());
    }

    /**
     * A null text is ignored instead of being appended as the word "null".
     */
    public static void appendSafe(SpannableStringBuilder builder, CharSequence text) {
        if (text == null) {
            return;
        }
        builder.append(text);
    }

    /**
     * String.format uses the default locale, so numbers can be formatted with that locale's digits
     * and separators.
     */
    @Deprecated
    public static String format(String format, Object... args) {
        return String.format(format, args);
    }

    public static Drawable getDrawableById(int drawableId) {
        return getResources2().getDrawable(drawableId);
    }

    public static Window getWindowOfDialog(Dialog self) {
        return self.getWindow();
    }

    public static boolean isNotEmptyMap(Map<?, ?> skips) {
        return !isEmptyMap(skips) ? true : FALSE_FLAG;
    }

    /**
     * Prints the multi-line report from describeIntent through logFormat, so nothing is printed
     * while Track disables "SystemOut".
     */
    public static void logIntent(Intent intent) {
        logFormat("%s", describeIntent(intent));
    }

    public static int bitwiseOr(int left, int right) {
        return left | right;
    }

    public static String toHexInt(int value) {
        return Integer.toHexString(value);
    }

    /**
     * String.format runs before append, so a bad format string throws and leaves builder
     * unchanged.
     */
    public static void appendFormatted(StringBuilder builder, String format, Object... args) {
        builder.append(String.format(format, args));
    }

    public static File newChildFile(File parent, String child) {
        return new File(parent, child);
    }

    public static Drawable getDrawableOf(Context context, int drawableId) {
        return context.getResources().getDrawable(drawableId);
    }

    /**
     * Same as getVisibleRect, but offset by the position inside the window instead of on screen.
     */
    public static Rect getVisibleRectInWindow(View view) {
        Rect visibleRect = new Rect();
        view.getLocalVisibleRect(visibleRect);
        int[] location = new int[2];
        view.getLocationInWindow(location);
        visibleRect.offset(location[0], location[1]);
        return visibleRect;
    }

    public static boolean isNotEmptyBytes(byte[] bytes) {
        return !isEmptyBytes(bytes) ? true : FALSE_FLAG;
    }

    /**
     * Captures the whole printStackTrace output, causes and suppressed exceptions included, as one
     * string.
     */
    public static String stackTraceToString(Throwable e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    public static void setInputTypeSafe(EditText editText, int type) {
        if (editText == null) {
            return;
        }
        editText.setInputType(type);
    }

    public static String toHexLong(long value) {
        return Long.toHexString(value);
    }

    /**
     * Builds the formatted text plus a newline as one string, then appends it once.
     */
    public static void appendLine(StringBuilder sb, String format, Object... args) {
        sb.append(String.format(format, args) + "\n");
    }

    public static File newFileFromPath(String path) {
        if (path == null) {
            return null;
        }
        return new File(path);
    }

    /**
     * Reads the last delta stored by setLeftMarginDelta, or 0 when none has been stored.
     */
    private static float getMarginLeftValue(View view) {
        return getTagOr(view, CommonsR.id.margin_delta_x, Float.valueOf(0.0f)).floatValue();
    }

    public static IBinder getWindowTokenOfActivity(Activity activity) {
        return getWindowTokenOfWindow(getWindowOf(activity));
    }

    public static <T> boolean isNotEmptyArray(T[] items) {
        return !isEmptyArray(items) ? true : FALSE_FLAG;
    }

    /**
     * A null intent gives an empty string. Otherwise the report lists action, categories, data,
     * flags in hex with their names, scheme, type, package, every extra, and then each activity
     * the package manager resolves for the intent.
     */
    public static String describeIntent(Intent intent) {
        StringBuilder sb = new StringBuilder();
        if (intent == null) {
            return sb.toString();
        }
        appendFormattedLine(sb, "getAction = %s", intent.getAction());
        if (intent.getCategories() != null) {
            appendFormattedLine(sb, "getCategories = %s", StringUtils.join(intent.getCategories(), ", "));
        }
        int flags = intent.getFlags();
        appendFormattedLine(sb, "getData = %s", intent.getData());
        appendFormattedLine(sb, "getFlags = 0x%s (%s)", DatabaseUtils.intToHex(flags), DiagnosticDumper.intentFlagsToString(flags));
        appendFormattedLine(sb, "getScheme = %s", intent.getScheme());
        appendFormattedLine(sb, "getType = %s", intent.getType());
        appendFormattedLine(sb, "getPackage = %s", intent.getPackage());
        appendFormattedLine(sb, "");
        appendFormattedLine(sb, "getExtras");
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                appendFormattedLine(sb, "    %s = %s", key, extras.get(key));
            }
        }
        // Clears the component on the caller's intent, which changes it for the caller, so the
        // query lists every activity matching the action, data and categories instead of only an
        // explicit target.
        intent.setComponent(null);
        List<ResolveInfo> handlers = getPackageManager2().queryIntentActivities(intent, 0);
        appendFormattedLine(sb, "");
        appendFormattedLine(sb, "queryIntentActivities()");
        for (ResolveInfo info : handlers) {
            appendFormattedLine(sb, "    preferredOrder = %s", Integer.valueOf(info.preferredOrder));
            if (info.activityInfo != null) {
                appendFormattedLine(sb, "  activityInfo.name = %s", info.activityInfo.name);
                appendFormattedLine(sb, "  activityInfo.packageName = %s", info.activityInfo.packageName);
                appendFormattedLine(sb, "  activityInfo.processName = %s", info.activityInfo.processName);
            }
            if (info.serviceInfo != null) {
                appendFormattedLine(sb, "  serviceInfo.name = %s", info.serviceInfo.name);
                appendFormattedLine(sb, "  serviceInfo.packageName = %s", info.serviceInfo.packageName);
                appendFormattedLine(sb, "  serviceInfo.processName = %s", info.serviceInfo.processName);
            }
            appendFormattedLine(sb, "  --");
        }
        return sb.toString();
    }

    /**
     * Layout params that are not MarginLayoutParams are left unchanged but still set again, so the
     * view is asked to lay out anyway.
     */
    public static void setLeftMargin(View view, int margin) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = margin;
        }
        view.setLayoutParams(layoutParams);
    }

    /**
     * b & 255 turns a signed byte into 0..255 before formatting, so -1 becomes "ff". Single hex
     * digits get a leading zero, so 10 becomes "0a" and every byte gives exactly two characters.
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuilder hexString = new StringBuilder();
        for (byte b : bytes) {
            String hex = Integer.toHexString(b & 255);
            while (hex.length() < 2) {
                hex = "0" + hex;
            }
            hexString.append(hex);
        }
        return hexString.toString();
    }

    /**
     * Returns false at the first null or empty collection; called with no arguments it returns
     * true.
     */
    public static boolean allNotEmpty(Collection<?>... items) {
        for (Collection<?> item : items) {
            if (isEmptyCollection(item)) {
                return FALSE_FLAG;
            }
        }
        return true;
    }

    public static File newChildFilePath(String parent, String child) {
        return new File(parent, child);
    }

    /**
     * Reads the last delta stored by setTopMarginDelta, or 0 when none has been stored.
     */
    private static float getMarginTopValue(View view) {
        return getTagOr(view, CommonsR.id.margin_delta_y, Float.valueOf(0.0f)).floatValue();
    }

    public static IBinder getWindowTokenOfDialog(Dialog self) {
        return getWindowTokenOfWindow(getWindowOfDialog(self));
    }

    /**
     * Compares the uri's scheme to wantScheme without regard to case, through
     * StringUtils.equalsIgnoreCase; isFileUri and isMailtoUri are built on it.
     */
    public static boolean hasScheme(Uri uri, String wantScheme) {
        return equalsIgnoreCase(getScheme(uri), wantScheme);
    }

    /**
     * Checks the "SystemOut" track before formatting, so a disabled track costs no formatting
     * work.
     */
    public static void logFormat(String format, Object... args) {
        if (Track.isDisabled("SystemOut")) {
            return;
        }
        System.out.println(String.format(format, args));
    }

    /**
     * Every view must be a CompoundButton, otherwise the cast throws; the same listener instance
     * is shared by all of them.
     */
    public static void setOnCheckedChangeAll(CompoundButton.OnCheckedChangeListener onCheckedChangeListener, View... views) {
        for (View view : views) {
            ((CompoundButton) view).setOnCheckedChangeListener(onCheckedChangeListener);
        }
    }

    public static String toLowerCase2(String s) {
        return StringUtils.toLowerCase(s);
    }

    public static int withAlphaValue(int alpha, int color) {
        return (16777215 & color) | (alpha << 24);
    }

    public static <T> T findFirstMatch(List<T> items, PairPredicate<T, T> predicate, T key) {
        if (items == null) {
            return null;
        }
        for (T item : items) {
            if (predicate.test(item, key)) {
                return item;
            }
        }
        return null;
    }

    public static FingerprintManager getFingerprintManager() {
        return (FingerprintManager) getSystemService("fingerprint");
    }

    public static IBinder getWindowTokenOfView(View view) {
        return view.getWindowToken();
    }

    /**
     * Calls the method named isScreenOn on the manager by name through ReflectionUtils and unboxes
     * the result as a Boolean.
     */
    public static boolean isScreenOn(PowerManager powerManager) {
        return ((Boolean) ReflectionUtils.invoke(powerManager, "isScreenOn")).booleanValue();
    }

    /**
     * Appends the formatted text and the newline as two separate appends.
     */
    public static void appendFormattedLine(StringBuilder builder, String format, Object... args) {
        builder.append(String.format(format, args));
        builder.append("\n");
    }

    public static void setOnClickAll(View.OnClickListener onClick, Collection<? extends View> views) {
        for (View view : views) {
            view.setOnClickListener(onClick);
        }
    }

    public static List<String> toLowerCaseList(List<String> list) {
        List<String> lowerCases = newArrayList();
        for (String item : list) {
            lowerCases.add(StringUtils.toLowerCase(item));
        }
        return lowerCases;
    }

    @SafeVarargs
    public static <T> T[] arrayOf(T... items) {
        return items;
    }

    /**
     * Returns the stored element rather than key itself, which matters when equals matches objects
     * that differ in other respects.
     */
    public static <T> T findEqual(List<T> items, Object key) {
        if (items == null) {
            return null;
        }
        for (T item : items) {
            if (equal(item, key)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Reads the ads application id string from the manifest meta-data through getMetaData. If the
     * manifest declares no meta-data, the Bundle is null and this call throws
     * NullPointerException.
     */
    public static String getAdsAppId() {
        return getMetaData().getString("com.google.android.gms.ads.APPLICATION_ID");
    }

    public static IBinder getWindowTokenOfWindow(Window window) {
        return window.getDecorView().getWindowToken();
    }

    /**
     * "Stub!" is the message Android's stub classes throw when framework code runs outside a
     * device, such as in local JVM unit tests.
     */
    public static boolean isStubException(RuntimeException e) {
        return equal(e.getMessage(), "Stub!");
    }

    /**
     * Presizes the result to the input size and keeps iteration order. A null input gives the
     * immutable empty list.
     */
    public static <Base, Obj extends Base, Prop> List<Prop> mapAll(Collection<Obj> items, Converter<Base, Prop> converter) {
        if (items == null) {
            return Collections.emptyList();
        }
        List<Prop> result = new ArrayList<>(items.size());
        for (Obj typedItem : items) {
            result.add(converter.get(typedItem));
        }
        return result;
    }

    public static void setOnClickViews(View.OnClickListener onClick, View... views) {
        for (View view : views) {
            view.setOnClickListener(onClick);
        }
    }

    /**
     * Copies every bundle entry into a new HashMap; a null bundle gives an empty mutable map.
     */
    public static Map<String, Object> toMap(Bundle bundle) {
        Map<String, Object> map = newHashMap();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                map.put(key, bundle.get(key));
            }
        }
        return map;
    }

    /**
     * Arrays.asList gives a fixed-size view that writes through to the array, so add and remove
     * throw; reverseArray relies on that write-through.
     */
    @SafeVarargs
    public static <T> List<T> listOf(T... items) {
        return items == null ? Collections.emptyList() : Arrays.asList(items);
    }

    /**
     * Unlike findFirstMatch, a null list is not checked and throws NullPointerException.
     */
    public static <A, B> A findFirstBy(List<A> items, B key, PairPredicate<A, B> predicate) {
        for (A item : items) {
            if (predicate.test(item, key)) {
                return item;
            }
        }
        return null;
    }

    public static String randomUuidString() {
        return UUID.randomUUID().toString();
    }

    public static float getX(View view) {
        return view.getX();
    }

    public static boolean alwaysTrue() {
        return true;
    }

    public static String contentUriBase() {
        return String.format("content://%s/", contentAuthority());
    }

    /**
     * Walks the list with an explicit iterator and sets the same listener on every view.
     */
    public static void setOnLongClickList(View.OnLongClickListener onClick, List<? extends View> views) {
        Iterator<? extends View> it = views.iterator();
        while (it.hasNext()) {
            it.next().setOnLongClickListener(onClick);
        }
    }

    public static Uri normalizeUri(Uri uri) {
        return isFileUri(uri) ? parseUriSafe(fileUri(uriToFile(uri))) : uri;
    }

    /**
     * Throws at the first null found, naming its index. A null list has size 0 through sizeOf and
     * passes.
     */
    public static void checkNoNulls(List<?> items) {
        int count = sizeOf(items);
        for (int i = 0; i < count; i++) {
            if (items.get(i) == null) {
                throw new UnexpectedException("Unexpected NULL element with index: " + i);
            }
        }
    }

    /**
     * The Base bound lets a converter written for a supertype search a list of a subtype. Matching
     * uses equal, so a null key finds the first item that converts to null.
     */
    public static <Base, Obj extends Base, Prop> Obj findFirstEqual(List<Obj> items, Prop key, Converter<Base, Prop> converter) {
        if (items == null) {
            return null;
        }
        for (Obj item : items) {
            if (equal(key, converter.get(item))) {
                return item;
            }
        }
        return null;
    }

    /**
     * The same search for callers that give two type arguments (com.elmelia.utils.AppUtils.findBy).
     */
    public static <Obj, Prop> Obj findFirstEqual(Collection<Obj> items, Prop key, Converter<? super Obj, Prop> converter) {
        // A null collection gives null; otherwise the search runs in iteration order and stops at
        // the first match.
        if (items == null) {
            return null;
        }
        for (Obj item : items) {
            if (equal(key, converter.get(item))) {
                return item;
            }
        }
        return null;
    }

    /**
     * Notification channels exist only from Android O (API 26); earlier versions get null without
     * touching the channel.
     */
    public static String getChannelId(NotificationChannel channel) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return channel.getId();
        }
        return null;
    }

    /**
     * Fetched once from DependencyLocator and then reused; getDependency, dispatcher and
     * getEventHub all go through this cached instance.
     */
    public static IntPairEvent getSettingsProvider() {
        if (cachedSettings == null) {
            cachedSettings = DependencyLocator.getInstance3(IntPairEvent.class);
        }
        return cachedSettings;
    }

    /**
     * Adapts the enumeration through iteratorToIterable, so the Iterable hands out the same single
     * iterator each time and can be traversed only once.
     */
    public static <T> Iterable<T> enumerationToIterable(Enumeration<T> enumeration) {
        return iteratorToIterable(new Iterator<T>() {
            public boolean hasNext() {
                return enumeration.hasMoreElements();
            }

            public T next() {
                return enumeration.nextElement();
            }

            public void remove() {
                throw new RuntimeException("Not supported.");
            }
        });
    }

    public static String contentAuthority() {
        return getPackageName3() + ".proxy";
    }

    public static void setOnLongClickViews(View.OnLongClickListener onClick, View... views) {
        for (View view : views) {
            view.setOnLongClickListener(onClick);
        }
    }

    /**
     * Parses the string, rewrites file URIs as normalizeUri does, and turns the result back into a
     * string. Uri.parse rejects a null input.
     */
    public static String normalizeUriString(String uri) {
        return toStringOrNull(normalizeUri(Uri.parse(uri)));
    }

    /**
     * Same check as checkNoNulls for arrays; a null array has length 0 and passes.
     */
    public static <T> void checkNoNullsArray(T[] items) {
        int count = lengthOfObjects(items);
        for (int i = 0; i < count; i++) {
            if (items[i] == null) {
                throw new UnexpectedException("Unexpected NULL element with index: " + i);
            }
        }
    }

    /**
     * Collects every item whose converted value equals key, in iteration order. A null collection
     * gives the immutable empty list.
     */
    public static <Obj, Prop> List<Obj> filterEqual(Collection<Obj> items, Prop key, Converter<Obj, Prop> converter) {
        if (items == null) {
            return Collections.emptyList();
        }
        List<Obj> result = new ArrayList<>();
        for (Obj item : items) {
            if (equal(key, converter.get(item))) {
                result.add(item);
            }
        }
        return result;
    }

    public static LayoutInflater getLayoutInflater(Context context) {
        return LayoutInflater.from(context);
    }

    /**
     * Sets the view GONE through setGone, so it gives up its layout space.
     */
    public static void hideWrappedInvisible(ViewBuilder view) {
        setGone(view.getView());
    }

    /**
     * Each iterator() call returns the same iterator object, so a second for-each over the
     * Iterable sees no elements once the first one has used them up.
     */
    public static <T> Iterable<T> iteratorToIterable(final Iterator<?> iterator) {
        return new Iterable<T>() {
            @Override
            public Iterator<T> iterator() {
                return (Iterator<T>) iterator;
            }
        };
    }

    /**
     * A null value is skipped and the key is not put. The instanceof checks run in order and the
     * first match picks the putExtra overload, so boxed primitives, String and CharSequence are
     * tested before the broader Serializable check and each uses its own typed overload.
     */
    public static void putExtraTyped(Intent intent, String key, Object value) {
        if (value == null) {
            return;
        }
        if (value instanceof Boolean) {
            intent.putExtra(key, ((Boolean) value).booleanValue());
            return;
        }
        if (value instanceof Byte) {
            intent.putExtra(key, ((Byte) value).byteValue());
            return;
        }
        if (value instanceof Character) {
            intent.putExtra(key, ((Character) value).charValue());
            return;
        }
        if (value instanceof Short) {
            intent.putExtra(key, ((Short) value).shortValue());
            return;
        }
        if (value instanceof Integer) {
            intent.putExtra(key, ((Integer) value).intValue());
            return;
        }
        if (value instanceof Long) {
            intent.putExtra(key, ((Long) value).longValue());
            return;
        }
        if (value instanceof Float) {
            intent.putExtra(key, ((Float) value).floatValue());
            return;
        }
        if (value instanceof Double) {
            intent.putExtra(key, ((Double) value).doubleValue());
            return;
        }
        if (value instanceof String) {
            intent.putExtra(key, (String) value);
            return;
        }
        if (value instanceof CharSequence) {
            intent.putExtra(key, (CharSequence) value);
            return;
        }
        if (value instanceof Bundle) {
            intent.putExtra(key, (Bundle) value);
            return;
        }
        if (value instanceof Serializable) {
            intent.putExtra(key, (Serializable) value);
            return;
        }
        if (value instanceof Parcelable) {
            intent.putExtra(key, (Parcelable) value);
            return;
        }
        if (value instanceof boolean[]) {
            intent.putExtra(key, (boolean[]) value);
            return;
        }
        if (value instanceof byte[]) {
            intent.putExtra(key, (byte[]) value);
            return;
        }
        if (value instanceof byte[]) {
            intent.putExtra(key, (byte[]) value);
            return;
        }
        if (value instanceof short[]) {
            intent.putExtra(key, (short[]) value);
            return;
        }
        if (value instanceof int[]) {
            intent.putExtra(key, (int[]) value);
            return;
        }
        if (value instanceof long[]) {
            intent.putExtra(key, (long[]) value);
            return;
        }
        if (value instanceof float[]) {
            intent.putExtra(key, (float[]) value);
            return;
        }
        if (value instanceof double[]) {
            intent.putExtra(key, (double[]) value);
            return;
        }
        if (value instanceof String[]) {
            intent.putExtra(key, (String[]) value);
            return;
        }
        if (value instanceof CharSequence[]) {
            intent.putExtra(key, (CharSequence[]) value);
            return;
        }
        if (value instanceof Bundle[]) {
            intent.putExtra(key, (Bundle[]) value);
            return;
        }
        if (value instanceof Serializable[]) {
            intent.putExtra(key, (Serializable[]) value);
        } else {
            if (value instanceof Parcelable[]) {
                intent.putExtra(key, (Parcelable[]) value);
                return;
            }
            // Anything that matched none of the checks throws UnexpectedException carrying the
            // value's class.
            throw new UnexpectedException(value.getClass());
        }
    }

    /**
     * Compares by identity, so only that exact instance is selected and every other child is
     * deselected. A view not in the list leaves all children deselected. setSelectedSafe skips
     * children already in the wanted state.
     */
    public static void setSelectedExclusive(View view, List<View> allChildren) {
        for (View child : allChildren) {
            if (child == view) {
                setSelectedSafe(child, true);
            } else {
                setSelectedSafe(child, FALSE_FLAG);
            }
        }
    }

    public static String fileUri(File file) {
        return String.format("content://%s%s", contentAuthority(), file.getAbsolutePath());
    }

    /**
     * Throws UnexpectedException with no message, so the stack trace is the only clue to which
     * value was null.
     */
    public static void checkNotNull(Object obj) {
        if (obj == null) {
            throw new UnexpectedException();
        }
    }

    /**
     * Unlike filterCopyBy, a null list gives null rather than an empty list; callers must be ready
     * for that.
     */
    public static <T> List<T> filterCopy(List<T> array, PairPredicate<T, T> predicate, T key) {
        if (array == null) {
            return null;
        }
        List<T> result = newArrayList();
        for (T item : array) {
            if (predicate.test(item, key)) {
                result.add(item);
            }
        }
        return result;
    }

    public static InputMethodManager getInputMethodManager() {
        return (InputMethodManager) getSystemService("input_method");
    }

    /**
     * Goes through setVisibilitySafe, which skips views that are already GONE; hide and hideViews
     * delegate here.
     */
    public static void setGone(View... views) {
        for (View view : views) {
            if (view != null) {
                // The view takes no space in the layout.
                setVisibilitySafe(view, View.GONE);
            }
        }
    }

    /**
     * The array length is read once, when the iterator is built; it is built only once, so the
     * Iterable can be traversed a single time. A null array gives length 0 and no elements.
     */
    public static <T> Iterable<T> arrayToIterable(final T[] array) {
        return iteratorToIterable(new Iterator<T>() {
            int index = 0;
            int length;

            {
                this.length = AppUtils.lengthOfObjects(array);
            }

            public boolean hasNext() {
                return this.index < this.length;
            }

            public T next() {
                Object[] items = array;
                int current = this.index;
                this.index = current + 1;
                return (T) items[current];
            }

            public void remove() {
                throw new RuntimeException("Not supported.");
            }
        });
    }

    /**
     * Each value goes through putExtraTyped, so null values are skipped and unsupported types
     * throw partway through, leaving the keys already copied on the intent.
     */
    public static void putAllExtras(Intent intent, ContentValues values) {
        for (String key : values.keySet()) {
            putExtraTyped(intent, key, values.get(key));
        }
    }

    /**
     * Does nothing for a null view or when the selection already matches.
     */
    public static void setSelectedSafe(View view, boolean selected) {
        if (view == null) {
            return;
        }
        if (view.isSelected() == selected) {
            return;
        }
        view.setSelected(selected);
    }

    public static String toStringOrNull(Object item) {
        if (item == null) {
            return null;
        }
        return item.toString();
    }

    public static String toString(Object item) {
        return toStringOrNull(item);
    }

    public static String toDebugString(Object item) {
        return com.jalnetor.commons.diagnostics.DiagnosticDumper.dump(item);
    }

    // Blocks until the pending result succeeds or fails; a failure is rethrown.
    public static <T> T awaitResult(PendingResult pr) throws Throwable {
        // Blocks the calling thread until one of the two callbacks counts the latch down. The
        // one-element arrays let the anonymous callbacks hand their value or error back to this
        // frame. If neither callback ever runs, the await never returns. An interrupt while
        // waiting throws InterruptedException.
        CountDownLatch latch = newLatch();
        final Object[] result = {null};
        final Throwable[] error = {null};
        pr.then(new PendingResult.SuccessCallback() {
            @Override
            public Object onSuccess(Object value) {
                result[0] = value;
                latch.countDown();
                return null;
            }
        }).fail(new PendingResult.FailCallback() {
            @Override
            public void onFail(Object value) {
                // A failure value that is not a Throwable is replaced by a ClassCastException
                // naming its class, so the caller always gets something it can throw.
                if (!(value instanceof Throwable)) {
                    error[0] = new ClassCastException(String.format("Can't cast '%s' to Throwable", AppUtils.classOfObject(value)));
                    latch.countDown();
                    return;
                }
                error[0] = (Throwable) value;
                latch.countDown();
            }
        });
        latch.await();
        if (error[0] != null) {
            throw error[0];
        }
        return (T) result[0];
    }

    /**
     * Returns a new list in source order; a null list throws, unlike filterCopy.
     */
    public static <A, B> List<A> filterCopyBy(List<A> array, B key, PairPredicate<A, B> predicate) {
        List<A> result = newArrayList();
        for (A item : array) {
            if (predicate.test(item, key)) {
                result.add(item);
            }
        }
        return result;
    }

    public static int[] getLocationInWindow(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location;
    }

    public static <Key, T> MultiValueMap<Key, T> newMultiMap() {
        return new MultiValueMap<>();
    }

    /**
     * The iterator is built once, with its start index taken from the size at that moment, and the
     * Iterable always returns it, so the list can be walked backwards only once. For [a, b, c] the
     * walk is c, b, a.
     */
    public static <T> Iterable<T> reverseIterable(final List<T> items) {
        final Iterator<T> iterator = new Iterator<T>() {
            private int index;

            {
                this.index = items.size() - 1;
            }

            @Override
            public boolean hasNext() {
                return this.index >= 0;
            }

            @Override
            public T next() {
                List list = items;
                int i = this.index;
                this.index = i - 1;
                return (T) list.get(i);
            }

            @Override
            public void remove() {
                throw new RuntimeException("Not implemented");
            }
        };
        return new Iterable<T>() {
            @Override
            public Iterator<T> iterator() {
                return iterator;
            }
        };
    }

    public static float nextFloat() {
        return random.nextFloat();
    }

    public static void setSelectedAll(List<View> views, boolean selected) {
        for (View view : views) {
            view.setSelected(selected);
        }
    }

    /**
     * When the list is empty or already holds only Strings, it is returned as the same instance
     * with its type changed, not copied. Otherwise each item becomes its toString, with nulls kept
     * as null, in a new list.
     */
    public static List<String> toStringList(List<?> items) {
        if (isEmptyList(items)) {
            return castUnchecked(items);
        }
        if (allStrings(items)) {
            return castUnchecked(items);
        }
        List<String> result = new ArrayList<>(items.size());
        for (Object item : items) {
            result.add(toStringOrNull(item));
        }
        return result;
    }

    public static void awaitUninterruptibly(CountDownLatch latch) {
        try {
            latch.await();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * An item is added once for every entry in props equal to its property, so duplicates in props
     * give duplicates in the result. With props [x, x], an item whose property is x appears twice.
     * A null props list throws when an item is reached.
     */
    public static <Base, Obj extends Base, Prop> List<Obj> filterContaining(List<Obj> items, List<Prop> props, Converter<Base, Prop> converter) {
        List<Obj> result = newArrayList();
        if (items == null) {
            return result;
        }
        for (Obj item : items) {
            Prop prop = converter.get(item);
            Iterator<Prop> iterator = props.iterator();
            while (iterator.hasNext()) {
                Prop itemProp = iterator.next();
                if (equal(itemProp, prop)) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    public static int[] getLocationOnScreen(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }

    /**
     * Each item is put under the key the converter gives it, in list order. A null list gives an
     * empty map.
     */
    public static <Key, T> MultiValueMap<Key, T> indexByKey(List<T> array, Converter<T, Key> getKey) {
        MultiValueMap<Key, T> result = new MultiValueMap<>();
        if (array == null) {
            return result;
        }
        for (T item : array) {
            Key key = getKey.get(item);
            result.put(key, item);
        }
        return result;
    }

    /**
     * Each iterator() call builds a new FileIterator, so unlike iteratorToIterable this Iterable
     * can be walked again.
     */
    public static Iterable<File> walkFiles(final File dir, final FileFilter filter) {
        return new Iterable<File>() {
            @Override
            public Iterator<File> iterator() {
                return new FileIterator(dir, filter);
            }
        };
    }

    public static <T> Holder<T> newMultiMapSecond() {
        return new Holder<>();
    }

    public static void setTag(View view, Object tag) {
        view.setTag(tag);
    }

    public static String toUpperCase(String string) {
        return StringUtils.toUpperCase(string);
    }

    /**
     * A false result means the timeout ran out before the count reached zero. An interrupt is
     * rethrown wrapped in RuntimeException.
     */
    public static boolean awaitTimeout(CountDownLatch latch, long value, TimeUnit unit) {
        try {
            return latch.await(value, unit);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public static <TView extends View> TView findViewByIdActivity(Activity activity, int id) {
        return (TView) activity.findViewById(id);
    }

    /**
     * MotionEvent.getX and getY are relative to the view, so adding the view's screen position
     * gives the touch point on screen, truncated to int. A touch at (12.7, 5.2) in a view at (100,
     * 300) gives (112, 305).
     */
    public static int[] getLocationOnScreenAt(View view, MotionEvent event) {
        int[] location = getLocationOnScreen(view);
        location[0] = (int) (location[0] + event.getX());
        location[1] = (int) (location[1] + event.getY());
        return location;
    }

    /**
     * Starts from defaultRequestCode and folds each item in with combineHash, so the order of the
     * items changes the result. With no items the start value is returned as is.
     */
    public static int hashOf(Object... items) {
        int hashCode = defaultRequestCode();
        for (Object item : items) {
            hashCode = combineHash(hashCode, item);
        }
        return hashCode;
    }

    /**
     * The separator goes in only when the builder already holds text: starting empty, appending
     * "a" then "b" with ", " gives "a, b".
     */
    public static void appendSeparated(StringBuilder builder, String text, String separator) {
        if (builder.length() != 0) {
            builder.append(separator);
        }
        builder.append(text);
    }

    /**
     * Removes through the iterator, so the list must support removal; only the first match is
     * removed and returned, or null when nothing matches.
     */
    public static <A, B> A removeFirstMatch(List<A> items, B key, PairPredicate<A, B> predicate) {
        Iterator<A> iterator = items.iterator();
        while (iterator.hasNext()) {
            A item = iterator.next();
            if (predicate.test(item, key)) {
                iterator.remove();
                return item;
            }
        }
        return null;
    }

    /**
     * Compares with equal (CharSequence.equals) and calls setText only when the result differs; a
     * null view is ignored.
     */
    public static void setTextIfChanged(TextView view, CharSequence text) {
        if (view == null) {
            return;
        }
        CharSequence oldText = view.getText();
        if (equal(oldText, text)) {
            return;
        }
        view.setText(text);
    }

    public static List<String> toUpperCaseList(List<String> list) {
        List<String> upperCases = newArrayList();
        for (String item : list) {
            upperCases.add(StringUtils.toUpperCase(item));
        }
        return upperCases;
    }

    /**
     * Converts the dp requirement to pixels and compares it with the current display width, which
     * changes with orientation: on a screen 1080 pixels wide at density 3, fitsWidth(360) is true
     * and fitsWidth(400) is false.
     */
    public static boolean fitsWidth(int minWidthDp) {
        int minWidthPx = DpUtils.toPx(minWidthDp);
        int minAvailableWidth = getDisplayMetrics2().widthPixels;
        if (minAvailableWidth >= minWidthPx) {
            return true;
        }
        return FALSE_FLAG;
    }

    public static <TView extends View> TView findViewByIdDialog(Dialog dialog, int id) {
        return (TView) dialog.findViewById(id);
    }

    public static String getExceptionMessage(Exception e) {
        if (e == null) {
            return null;
        }
        return e.getMessage();
    }

    public static String toHexString(int self) {
        return Integer.toHexString(self);
    }

    private static void runWith(Registrar registrar, Runnable runnable) {
        registrar.register(runnable);
    }

    /**
     * Removes every match through the iterator and returns the removed items in their original
     * order.
     */
    public static <A, B> List<A> removeAllMatches(List<A> items, B key, PairPredicate<A, B> predicate) {
        List<A> result = newArrayList();
        Iterator<A> iterator = items.iterator();
        while (iterator.hasNext()) {
            A item = iterator.next();
            if (predicate.test(item, key)) {
                iterator.remove();
                result.add(item);
            }
        }
        return result;
    }

    public static void setTextColorSafe(TextView view, int colorId) {
        if (view == null) {
            return;
        }
        ColorStateList oldColor = view.getTextColors();
        ColorStateList newColor = ColorStateList.valueOf(colorId);
        if (oldColor == newColor) {
            return;
        }
        view.setTextColor(newColor);
    }

    /**
     * Only ripple selectors on Lollipop and later are touched; jumpToCurrentState ends any running
     * ripple at once. Other selectors, and a null list or selector, are left alone.
     */
    public static void clearSelectorJump(ListView listView) {
        if (listView == null) {
            return;
        }
        Drawable selector = listView.getSelector();
        if (selector == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && (selector instanceof RippleDrawable)) {
            ((RippleDrawable) selector).jumpToCurrentState();
        }
    }

    public static <TView extends View> TView findViewByIdView(View view, int id) {
        return (TView) view.findViewById(id);
    }

    /**
     * The package is this app's own, so NameNotFoundException should not occur; if it does, it is
     * rethrown wrapped in RuntimeException.
     */
    public static Bundle getMetaData() {
        try {
            // Without GET_META_DATA, metaData is left null.
            // metaData is also null when the manifest declares no meta-data entries.
            return getPackageManager2().getApplicationInfo(getPackageName3(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public static void setSoftInputAdjust(Activity activity) {
        // The call replaces the whole soft input mode, so adjust bits set earlier are cleared.
        getWindowOf(activity).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private static Uri parseUriSafe(String string) {
        if (string == null) {
            return null;
        }
        return Uri.parse(string);
    }

    public static <T> T lastOfList(List<T> list) {
        return lastOrDefault(list, null);
    }

    /**
     * List.remove(Object) removes one occurrence per call, so the loop repeats until nothing is
     * left to remove: [a, b, a] with a gives [b].
     */
    public static <T> void removeAllOccurrences(List<T> items, T key) {
        while (items.remove(key)) {
        }
    }

    /**
     * Compares with the current translation and calls setTranslationX only on a change.
     */
    public static void setTranslationXSafe(View view, float value) {
        if (getTranslationX(view) == value) {
            return;
        }
        view.setTranslationX(value);
    }

    public static void toggleChecked(CheckBox checkBox) {
        checkBox.setChecked(checkBox.isChecked() ? FALSE_FLAG : true);
    }

    public static <T> T castUnchecked(Object item) {
        return (T) item;
    }

    /**
     * Searches the fragment's own view when it exists. Otherwise the search moves to the host
     * activity, whose getActivity is null when the fragment is detached, and that throws.
     */
    public static <TView extends View> TView findViewByIdFragment(Fragment fragment, int id) {
        View view = fragment.getView();
        if (view != null) {
            return (TView) view.findViewById(id);
        }
        return (TView) fragment.getActivity().findViewById(id);
    }

    /**
     * Fetched once from DependencyLocator and reused afterwards.
     */
    public static NetworkStatus getNetworkHelper() {
        if (cachedNetwork == null) {
            cachedNetwork = DependencyLocator.getInstance3(NetworkStatus.class);
        }
        return cachedNetwork;
    }

    public static String concat(String left, String right) {
        return left + right;
    }

    public static <T> T lastOrDefault(List<T> items, T aDefault) {
        if (items == null) {
            return aDefault;
        }
        int size = items.size();
        if (size == 0) {
            return aDefault;
        }
        return items.get(size - 1);
    }

    /**
     * Keeps an element only when no later position holds an equal one, so the order follows last
     * occurrences: [a, b, a, c] gives [b, a, c]. The scan is quadratic in the list size. A null
     * list gives an empty list.
     */
    public static <T> List<T> distinct(List<T> items) {
        List<T> result = newArrayList();
        int size = sizeOf(items);
        // Keeps the last occurrence of each element.
        for (int i = 0; i < size; i++) {
            T item1 = items.get(i);
            if (!containsFrom(items, i + 1, item1)) {
                result.add(item1);
            }
        }
        return result;
    }

    public static void setTranslationXAll(View[] views, float value) {
        for (View view : views) {
            setTranslationXSafe(view, value);
        }
    }

    /**
     * Sets the modification time to now; a missing file is not created, and setLastModified's
     * result is ignored.
     */
    public static void touchFile(File file) {
        if (file == null) {
            return;
        }
        Date now = new Date();
        file.setLastModified(now.getTime());
    }

    public static int andNot(int value, int mask) {
        // Clears in value the bits set in mask: andNot(0b1101, 0b0100) gives 0b1001.
        return (~mask) & value;
    }

    public static View[] findViewsById(View view, int[] ids) {
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = findViewByIdView(view, ids[i]);
        }
        return views;
    }

    public static NotificationManager getNotificationManager() {
        return (NotificationManager) getSystemService("notification");
    }

    /**
     * A later item with the same key replaces an earlier one, so the map keeps the last item for
     * each key.
     */
    public static <Obj, Key> Map<Key, Obj> indexByKeyIterable(Iterable<Obj> iterable, Converter<Obj, Key> getKey) {
        Map<Key, Obj> items = newHashMap();
        for (Obj item : iterable) {
            Key key = getKey.get(item);
            items.put(key, item);
        }
        return items;
    }

    public static <T> T lastElement(T[] array) {
        if (array == null) {
            return null;
        }
        if (array.length == 0) {
            return null;
        }
        return array[array.length - 1];
    }

    /**
     * Returns null for a null or empty list, otherwise removes and returns element 0.
     */
    public static <T> T removeFirst(List<T> array) {
        if (isEmptyList(array)) {
            return null;
        }
        return array.remove(0);
    }

    public static void setTranslationYSafe(View view, float value) {
        if (getTranslationY(view) == value) {
            return;
        }
        view.setTranslationY(value);
    }

    /**
     * Null or empty paths are ignored; otherwise only the modification time of an existing file
     * changes.
     */
    public static void touchPath2(String path) {
        if (StringUtils.isNullOrEmpty(path)) {
            return;
        }
        touchFile(new File(path));
    }

    /**
     * Calls the object's clone method by name through ReflectionUtils. A null item gives null.
     */
    public static <T> T cloneObject(T item) {
        if (item == null) {
            return null;
        }
        return (T) ReflectionUtils.invoke(item, "clone");
    }

    public static void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.finish();
    }

    public static <T> T getOrNull(List<T> items, int index) {
        return getOrDefault(items, index, null);
    }

    /**
     * Later items overwrite earlier ones with the same key; unlike indexByKey, only one item per
     * key survives.
     */
    public static <K, O> Map<K, O> indexByKeyList(List<O> array, Converter<O, K> getKey) {
        Map<K, O> list = newHashMap();
        for (O item : array) {
            K key = getKey.get(item);
            list.put(key, item);
        }
        return list;
    }

    /**
     * An empty string throws StringIndexOutOfBoundsException, because there is no last character.
     */
    public static char lastChar(String string) {
        return string.charAt(string.length() - 1);
    }

    /**
     * Removes only the first case-insensitive match, found through indexOfIgnoreCase; a null item
     * removes nothing.
     */
    public static void removeString(List<String> items, String item) {
        int index = indexOfIgnoreCase(items, item);
        if (index == -1) {
            return;
        }
        items.remove(index);
    }

    public static void setTranslationYAll(View[] views, float value) {
        for (View view : views) {
            setTranslationYSafe(view, value);
        }
    }

    public static String trim(String string) {
        return StringUtils.trim(string);
    }

    /**
     * Clones each element through cloneObject, so every element type must expose a callable clone;
     * null elements stay null. A null list gives null.
     */
    public static <T> List<T> cloneList(List<T> array) {
        if (array == null) {
            return null;
        }
        List<T> items = new ArrayList<>();
        for (T item : array) {
            items.add(cloneObject(item));
        }
        return items;
    }

    /**
     * Delegates to the cached getSettingsProvider instance, so no new lookup happens per call.
     */
    public static <T> T getDependency(Class<T> class1) {
        return getSettingsProvider().getInstance(class1);
    }

    /**
     * Any index below 0, or at or beyond the size, gives aDefault; a null list has size 0 and
     * always gives aDefault.
     */
    public static <T> T getOrDefault(List<T> list, int index, T aDefault) {
        if (index < 0) {
            return aDefault;
        }
        if (index >= sizeOf(list)) {
            return aDefault;
        }
        return list.get(index);
    }

    public static int indexOfEditable(Editable self, String what) {
        return indexOfString(toStringSafe(self), what);
    }

    public static CountDownLatch newLatch() {
        return new CountDownLatch(1);
    }

    /**
     * Each string in array removes at most one case-insensitive match from items, so two equal
     * entries in array remove two matches.
     */
    public static void removeAllStrings(List<String> items, List<String> array) {
        Iterator<String> iterator = array.iterator();
        while (iterator.hasNext()) {
            String item = iterator.next();
            removeString(items, item);
        }
    }

    /**
     * Applies the same visibility to every non-null view, skipping views already in that state.
     */
    public static void setYAll(int visibility, View... views) {
        for (View view : views) {
            if (view != null) {
                setVisibilitySafe(view, visibility);
            }
        }
    }

    public static String trimBuilder(StringBuilder builder) {
        return trim(toStringOrNull(builder));
    }

    /**
     * hash * 37 + the item's hash, with null counting as 0: combineHash(1, an item whose hashCode
     * is 5) gives 42.
     */
    public static int combineHash(int hash, Object item) {
        int hashCode = item != null ? item.hashCode() : 0;
        return (hash * 37) + hashCode;
    }

    public static <T> T firstIterable(Iterable<T> items) {
        return firstOrDefaultIterable(items, null);
    }

    /**
     * A null array, or an index at or beyond its length, gives aDefault.
     */
    public static <T> T getOrDefaultArray(T[] items, int index, T aDefault) {
        if (items == null) {
            return aDefault;
        }
        if (index >= items.length) {
            return aDefault;
        }
        return items[index];
    }

    public static int indexOfText(EditText self, String what) {
        return indexOfString(getTextString(self), what);
    }

    /**
     * Pads on the left with padChar up to length: padLeft("7", 3, '0') gives "007". A string
     * already at least length long comes back unchanged.
     */
    public static String padLeft(String string, int length, char padChar) {
        if (string.length() >= length) {
            return string;
        }
        StringBuilder sb = new StringBuilder(length);
        for (int i = string.length(); i < length; i++) {
            sb.append(padChar);
        }
        sb.append(string);
        return sb.toString();
    }

    /**
     * For each element of keepItems in turn, removes from items every element with an equal
     * property and adds it to the result. The result is grouped by keepItems order, and items ends
     * up without any of those elements.
     */
    public static <T, Property> List<T> removeAllBy(List<T> items, Iterable<T> keepItems, Converter<T, Property> getProperty) {
        List<T> result = newArrayList();
        for (T keepItem : keepItems) {
            Property keepProperty = getProperty.get(keepItem);
            Iterator<T> iterator = items.iterator();
            while (iterator.hasNext()) {
                T item = iterator.next();
                Property itemProperty = getProperty.get(item);
                if (equal(keepProperty, itemProperty)) {
                    iterator.remove();
                    result.add(item);
                }
            }
        }
        return result;
    }

    /**
     * Skips setVisibility when the view already has that visibility; a null view is ignored.
     * showViews, setGone and setYAll all go through here.
     */
    public static void setVisibilitySafe(View view, int visibility) {
        if (view == null) {
            return;
        }
        int oldVisibility = view.getVisibility();
        if (oldVisibility == visibility) {
            return;
        }
        view.setVisibility(visibility);
    }

    /**
     * Removes everything from index to the end: [a, b, c, d] with 2 leaves [a, b]. When the size
     * is at or below index, nothing changes.
     */
    public static <T> void removeFrom(List<T> items, int index) {
        if (sizeOf(items) <= index) {
            return;
        }
        ListIterator<T> iterator = items.listIterator(index);
        while (iterator.hasNext()) {
            iterator.next();
            iterator.remove();
        }
    }

    /**
     * Checks only the positions from fromIndex onwards; distinct uses it to ask whether an element
     * occurs again later.
     */
    private static <T> boolean containsFrom(List<T> items, int fromIndex, T item) {
        int size = items.size();
        for (int i = fromIndex; i < size; i++) {
            if (equal(item, items.get(i))) {
                return true;
            }
        }
        return FALSE_FLAG;
    }

    /**
     * Asks for a fresh iterator and returns its first element; a null or empty iterable gives
     * aDefault.
     */
    public static <T> T firstOrDefaultIterable(Iterable<T> iterable, T aDefault) {
        if (iterable == null) {
            return aDefault;
        }
        Iterator<T> iterator = iterable.iterator();
        if (iterator.hasNext()) {
            return iterator.next();
        }
        return aDefault;
    }

    public static int getOrientation() {
        return getResources2().getConfiguration().orientation;
    }

    public static int indexOfChar(CharSequence s, char c) {
        return indexOfCharFrom(s, c, 0);
    }

    public static int lengthOfSequence(CharSequence string) {
        if (string == null) {
            return 0;
        }
        return string.length();
    }

    /**
     * Removes and returns the last element, or null for a null or empty list.
     */
    public static <T> T removeLast(List<T> array) {
        if (array == null) {
            return null;
        }
        int count = array.size();
        if (count == 0) {
            return null;
        }
        int lastIndex = count - 1;
        return array.remove(lastIndex);
    }

    public static void showKeyboard(View view) {
        // The view normally has to hold focus for the request to take effect.
        getInputMethodManager().showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Cuts suffix.length() characters from the end without checking that name really ends with
     * suffix: dropSuffix("file.txt", ".txt") gives "file". A suffix longer than name throws.
     */
    public static String dropSuffix(String name, String suffix) {
        int length1 = name.length();
        int length2 = suffix.length();
        return name.substring(0, length1 - length2);
    }

    public static <T> T[] array(T... items) {
        return items;
    }

    /**
     * Always a mutable ArrayList copy, detached from the array; newList, toList and copyToList all
     * return this.
     */
    public static <T> List<T> asList(T... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    public static String asString(CharSequence text) {
        return text == null ? null : text.toString();
    }

    @SuppressWarnings("unchecked")
    public static <T> T cast(Object value) {
        return (T) value;
    }

    /**
     * Same as filterCopy: a new list of the items the predicate matches against key.
     */
    public static <T> List<T> filter(List<T> items, PairPredicate<T, T> predicate, T key) {
        return filterCopy(items, predicate, key);
    }

    @SuppressWarnings("unchecked")
    public static <TView extends View> TView findView(Activity activity, int id) {
        return (TView) activity.findViewById(id);
    }

    public static ContentResolver getContentResolver() {
        return getContext().getContentResolver();
    }

    /**
     * Uses Arrays.hashCode, which starts from 1 and multiplies by 31, so it gives different values
     * from hashOf for the same inputs.
     */
    public static int getHashCode(Object... values) {
        return Arrays.hashCode(values);
    }

    public static void hide(View... views) {
        setGone(views);
    }

    public static void show(View... views) {
        showViews(views);
    }

    public static <T> int indexOf(List<T> items, Object item) {
        return indexOfObject(items, item);
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmpty(Collection<?> items) {
        return items == null || items.isEmpty();
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    public static boolean isNotEmpty(Collection<?> items) {
        return items != null && !items.isEmpty();
    }

    public static boolean isNullOrEmpty(Collection<?> items) {
        return items == null || items.isEmpty();
    }

    public static <T> boolean isEqual(T a, T b) {
        return equal(a, b);
    }

    public static <T> boolean notEquals(T a, T b) {
        return !equal(a, b);
    }

    public static boolean isNotNull(Object value) {
        return value != null;
    }

    /**
     * The same throwable object, not an equal one.
     */
    public static boolean isSame(Throwable a, Throwable b) {
        return a == b;
    }

    public static <T> List<T> newList(T... items) {
        return asList(items);
    }

    public static <T> List<T> toList(T... items) {
        return asList(items);
    }

    public static <T> T[] toArray(T... items) {
        return items;
    }

    /**
     * Unlike setYAll, calls setVisibility even when the view is already in that state.
     */
    public static void setVisibility(int visibility, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    public static int size(Collection<?> items) {
        return items == null ? 0 : items.size();
    }

    /**
     * The fixed English locale keeps lowering independent of the device locale, where rules such
     * as Turkish dotted and dotless i would change the result.
     */
    public static String toLowerCase(String s) {
        return s == null ? null : s.toLowerCase(Locale.ENGLISH);
    }

    public static void toggle(CompoundButton button) {
        button.setChecked(!button.isChecked());
    }

    public static <T> List<T> copyToList(T[] items) {
        return asList(items);
    }

    public static boolean equalStrings(String a, String b) {
        return equal(a, b);
    }

    public static PackageManager getPackageManager() {
        return getContext().getPackageManager();
    }

    public static Resources getResources() {
        return getContext().getResources();
    }

    public static int length(String text) {
        return text == null ? 0 : text.length();
    }

    /**
     * pattern is a regular expression that must match the whole value.
     */
    public static boolean matches(String value, String pattern) {
        return value != null && value.matches(pattern);
    }

    public static <T> T firstOrNull(T[] items) {
        return items == null || items.length == 0 ? null : items[0];
    }

    public static <T> void sort(List<T> items, Comparator<? super T> comparator) {
        sortList(items, comparator);
    }

    public static void setText(TextView view, int value) {
        view.setText(String.valueOf(value));
    }

    /**
     * Like mapAll, but a null collection throws instead of giving an empty list.
     */
    public static <T, R> List<R> select(Collection<T> items, Converter<T, R> converter) {
        List<R> result = new ArrayList<>();
        for (T item : items) {
            result.add(converter.get(item));
        }
        return result;
    }

    public static <TView extends View> TView findView(View parent, int id) {
        return (TView) parent.findViewById(id);
    }

    public static <T> T[] toArray(List<T> items, Class<T> type) {
        return toTypedArray(items, type);
    }

    public static int length(Object[] items) {
        return items == null ? 0 : items.length;
    }

    public static Context getAppContext() {
        return getContext();
    }

    /**
     * NO_WRAP leaves out the line breaks Base64.DEFAULT would insert, so the result is a single
     * line.
     */
    public static String toBase64(byte[] data) {
        return data == null ? null : android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    /**
     * The app-wide bus.
     */
    /**
     * A proxy that calls every listener of the type on the app-wide bus.
     */
    public static <T> T dispatcher(Class<T> type) {
        // Delegates to get on the cached getSettingsProvider instance.
        return getSettingsProvider().get(type);
    }

    public static <T> T getDispatcher(Class<T> type) {
        return dispatcher(type);
    }

    /**
     * The first item whose key (read with keyOf) equals the given key, or null.
     */
    public static <T> T findAccount(T[] items, String key, Converter<T, String> keyOf) {
        // Compares with equalStrings, so a null key matches the first item whose keyOf gives null.
        if (items == null) {
            return null;
        }
        for (T item : items) {
            if (equalStrings(keyOf.get(item), key)) {
                return item;
            }
        }
        return null;
    }

    public static IntPairEvent getEventHub() {
        return getSettingsProvider();
    }

    /**
     * The bus on which the activity reports its lifecycle and results.
     */
    public static AppEventBus getConfigurationSaver(Activity activity) {
        // Any activity other than MyActivity or MyPreferenceActivity throws UnexpectedException,
        // through getActivityHelper.
        return getActivityHelper(activity);
    }

    public static boolean isNullOrEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * Uses GONE, not INVISIBLE, so the views give up their layout space.
     */
    public static void hideViews(View... views) {
        setGone(views);
    }
}
