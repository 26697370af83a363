// Stand-in for Yoga's JNI bridge (com.facebook.yoga.YogaNative of the com.facebook.yoga:yoga AAR), whose libyoga.so
// is built for Android only. Same static methods, handed on to the LWJGL Yoga binding (org.lwjgl:lwjgl-yoga), so the
// AAR's Java classes lay out for real on a JVM. The AAR's own YogaNative.class is left out of the class path.
package com.facebook.yoga;

import static org.lwjgl.util.yoga.Yoga.*;

import java.util.HashMap;
import java.util.Map;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.util.yoga.YGBaselineFunc;
import org.lwjgl.util.yoga.YGMeasureFunc;
import org.lwjgl.util.yoga.YGValue;

/**
 * Forwards YogaNodeJNIBase's native calls to LWJGL's Yoga binding, passing node and config handles
 * through as the long pointers LWJGL takes. During jni_YGNodeCalculateLayoutJNI, a map from
 * pointer to Java node lets the shared MEASURE and BASELINE callbacks reach the right node. The
 * first exception thrown by a measure callback is held and rethrown once the layout pass returns.
 * Each listed node that has a new layout gets its results written into its arr field by
 * reflection, and then its new-layout flag is cleared.
 */
public class YogaNative {
  // flags of arr[0] as YogaNodeJNIBase reads them; arr always carries margin, padding and border
  private static final int EDGES = 1 | 2 | 4, HAS_NEW_LAYOUT = 16;
  private static final long DEFAULT_CONFIG = jni_YGConfigNewJNI();
  // the Java nodes of the calculateLayout call under way, by native pointer, for the measure/baseline callbacks
  private static Map<Long, YogaNodeJNIBase> nodes = new HashMap<>();
  private static RuntimeException callbackError;

  private static final YGMeasureFunc MEASURE = YGMeasureFunc.create((n, w, wm, h, hm, out) -> {
    long r = 0;
    try {
      YogaNodeJNIBase node = nodes.get(n);
      if (node != null) r = node.measure(w, wm, h, hm);
    } catch (RuntimeException e) {
      if (callbackError == null) callbackError = e;
    }
    out.width(Float.intBitsToFloat((int) (r >>> 32))).height(Float.intBitsToFloat((int) r));
  });
  private static final YGBaselineFunc BASELINE = YGBaselineFunc.create((n, w, h) -> {
    YogaNodeJNIBase node = nodes.get(n);
    return node != null ? node.baseline(w, h) : h;
  });

  private interface Get { YGValue get(YGValue out); }

  private static long value(Get g) {
    try (MemoryStack s = MemoryStack.stackPush()) {
      YGValue v = g.get(YGValue.malloc(s));
      return ((long) v.unit() << 32) | (Float.floatToRawIntBits(v.value()) & 0xFFFFFFFFL);
    }
  }

  static long jni_YGConfigNewJNI() {
    long c = YGConfigNew();
    YGConfigSetErrata(c, YGErrataClassic); // nearest to Yoga 1.x without legacy stretch
    return c;
  }
  static void jni_YGConfigFreeJNI(long c) { YGConfigFree(c); }
  static void jni_YGConfigSetExperimentalFeatureEnabledJNI(long c, int f, boolean on) { YGConfigSetExperimentalFeatureEnabled(c, f, on); }
  static void jni_YGConfigSetUseWebDefaultsJNI(long c, boolean on) { YGConfigSetUseWebDefaults(c, on); }
  /**
   * This does nothing, so no tree is ever printed, whereas native Yoga keeps this flag and prints
   * the tree after layout when it is set.
   */
  static void jni_YGConfigSetPrintTreeFlagJNI(long c, boolean on) {}
  static void jni_YGConfigSetPointScaleFactorJNI(long c, float f) { YGConfigSetPointScaleFactor(c, f); }
  static void jni_YGConfigSetUseLegacyStretchBehaviourJNI(long c, boolean on) {
    YGConfigSetErrata(c, on ? YGErrataAll : YGErrataClassic);
  }
  static void jni_YGConfigSetShouldDiffLayoutWithoutLegacyStretchBehaviourJNI(long c, boolean on) {}
  /**
   * The logger is dropped, so Yoga's messages never reach a YogaLogger, unlike the native binding,
   * which hands them to the logger given here.
   */
  static void jni_YGConfigSetLoggerJNI(long c, YogaLogger logger) {}

  static long jni_YGNodeNewJNI() { return YGNodeNewWithConfig(DEFAULT_CONFIG); }
  static long jni_YGNodeNewWithConfigJNI(long c) { return YGNodeNewWithConfig(c); }
  static void jni_YGNodeFreeJNI(long n) { YGNodeFree(n); }
  static void jni_YGNodeResetJNI(long n) { YGNodeReset(n); }
  static void jni_YGNodeInsertChildJNI(long n, long child, int i) {
    // Yoga aborts the process here; an exception is what a Java caller can see
    if (YGNodeHasMeasureFunc(n)) throw new IllegalStateException("a node with a measure function can't have children");
    YGNodeInsertChild(n, child, i);
  }
  static void jni_YGNodeSwapChildJNI(long n, long child, int i) { YGNodeSwapChild(n, child, i); }
  static void jni_YGNodeSetIsReferenceBaselineJNI(long n, boolean on) { YGNodeSetIsReferenceBaseline(n, on); }
  static boolean jni_YGNodeIsReferenceBaselineJNI(long n) { return YGNodeIsReferenceBaseline(n); }
  static void jni_YGNodeClearChildrenJNI(long n) { YGNodeRemoveAllChildren(n); }
  static void jni_YGNodeRemoveChildJNI(long n, long child) { YGNodeRemoveChild(n, child); }
  static long jni_YGNodeCloneJNI(long n) { return YGNodeClone(n); }
  static void jni_YGNodeCopyStyleJNI(long to, long from) { YGNodeCopyStyle(to, from); }
  /**
   * This prints nothing, where native Yoga writes a description of the node.
   */
  static void jni_YGNodePrintJNI(long n) {}

  static void jni_YGNodeCalculateLayoutJNI(long root, float w, float h, long[] ptrs, YogaNodeJNIBase[] javaNodes) {
    Map<Long, YogaNodeJNIBase> outer = nodes;
    nodes = new HashMap<>();
    for (int i = 0; i < ptrs.length; i++) nodes.put(ptrs[i], javaNodes[i]);
    try {
      YGNodeCalculateLayout(root, w, h, YGNodeStyleGetDirection(root));
      RuntimeException e = callbackError;
      callbackError = null;
      if (e != null) throw e;
      for (int i = 0; i < ptrs.length; i++) {
        long n = ptrs[i];
        if (!YGNodeGetHasNewLayout(n)) continue;
        float[] arr = new float[18];
        arr[0] = EDGES | HAS_NEW_LAYOUT;
        arr[1] = YGNodeLayoutGetWidth(n);
        arr[2] = YGNodeLayoutGetHeight(n);
        arr[3] = YGNodeLayoutGetLeft(n);
        arr[4] = YGNodeLayoutGetTop(n);
        arr[5] = YGNodeLayoutGetDirection(n);
        for (int edge = 0; edge < 4; edge++) {
          arr[6 + edge] = YGNodeLayoutGetMargin(n, edge);
          arr[10 + edge] = YGNodeLayoutGetPadding(n, edge);
          arr[14 + edge] = YGNodeLayoutGetBorder(n, edge);
        }
        ARR.set(javaNodes[i], arr);
        YGNodeSetHasNewLayout(n, false);
      }
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    } finally {
      nodes = outer;
    }
  }

  private static final java.lang.reflect.Field ARR;
  static {
    try {
      ARR = YogaNodeJNIBase.class.getDeclaredField("arr");
      ARR.setAccessible(true);
    } catch (NoSuchFieldException e) {
      throw new ExceptionInInitializerError(e);
    }
  }

  static void jni_YGNodeMarkDirtyJNI(long n) {
    // Yoga aborts the process for a node without measure function
    if (!YGNodeHasMeasureFunc(n)) throw new IllegalStateException("only nodes with a measure function can be marked dirty");
    YGNodeMarkDirty(n);
  }
  /**
   * Native Yoga marks every node of the subtree dirty. Here only nodes with a measure function are
   * marked, because LWJGL's YGNodeMarkDirty refuses other nodes. Their ancestors still become
   * dirty, because marking a node dirty propagates upward.
   */
  static void jni_YGNodeMarkDirtyAndPropogateToDescendantsJNI(long n) {
    if (YGNodeHasMeasureFunc(n)) YGNodeMarkDirty(n);
    for (long i = 0, c = YGNodeGetChildCount(n); i < c; i++) jni_YGNodeMarkDirtyAndPropogateToDescendantsJNI(YGNodeGetChild(n, i));
  }
  static boolean jni_YGNodeIsDirtyJNI(long n) { return YGNodeIsDirty(n); }
  /**
   * Native Yoga asserts and aborts the process when a node with children gets a measure function;
   * here an exception is thrown instead, before anything is changed.
   */
  static void jni_YGNodeSetHasMeasureFuncJNI(long n, boolean on) {
    if (on && YGNodeGetChildCount(n) > 0) throw new IllegalStateException("a node with children can't have a measure function");
    YGNodeSetMeasureFunc(n, on ? MEASURE : null);
  }
  static void jni_YGNodeSetHasBaselineFuncJNI(long n, boolean on) { YGNodeSetBaselineFunc(n, on ? BASELINE : null); }

  static int jni_YGNodeStyleGetDirectionJNI(long n) { return YGNodeStyleGetDirection(n); }
  static void jni_YGNodeStyleSetDirectionJNI(long n, int v) { YGNodeStyleSetDirection(n, v); }
  static int jni_YGNodeStyleGetFlexDirectionJNI(long n) { return YGNodeStyleGetFlexDirection(n); }
  static void jni_YGNodeStyleSetFlexDirectionJNI(long n, int v) { YGNodeStyleSetFlexDirection(n, v); }
  static int jni_YGNodeStyleGetJustifyContentJNI(long n) { return YGNodeStyleGetJustifyContent(n); }
  static void jni_YGNodeStyleSetJustifyContentJNI(long n, int v) { YGNodeStyleSetJustifyContent(n, v); }
  static int jni_YGNodeStyleGetAlignItemsJNI(long n) { return YGNodeStyleGetAlignItems(n); }
  static void jni_YGNodeStyleSetAlignItemsJNI(long n, int v) { YGNodeStyleSetAlignItems(n, v); }
  static int jni_YGNodeStyleGetAlignSelfJNI(long n) { return YGNodeStyleGetAlignSelf(n); }
  static void jni_YGNodeStyleSetAlignSelfJNI(long n, int v) { YGNodeStyleSetAlignSelf(n, v); }
  static int jni_YGNodeStyleGetAlignContentJNI(long n) { return YGNodeStyleGetAlignContent(n); }
  static void jni_YGNodeStyleSetAlignContentJNI(long n, int v) { YGNodeStyleSetAlignContent(n, v); }
  static int jni_YGNodeStyleGetPositionTypeJNI(long n) { return YGNodeStyleGetPositionType(n); }
  static void jni_YGNodeStyleSetPositionTypeJNI(long n, int v) { YGNodeStyleSetPositionType(n, v); }
  static int jni_YGNodeStyleGetFlexWrapJNI(long n) { return YGNodeStyleGetFlexWrap(n); }
  static void jni_YGNodeStyleSetFlexWrapJNI(long n, int v) { YGNodeStyleSetFlexWrap(n, v); }
  static int jni_YGNodeStyleGetOverflowJNI(long n) { return YGNodeStyleGetOverflow(n); }
  static void jni_YGNodeStyleSetOverflowJNI(long n, int v) { YGNodeStyleSetOverflow(n, v); }
  static int jni_YGNodeStyleGetDisplayJNI(long n) { return YGNodeStyleGetDisplay(n); }
  static void jni_YGNodeStyleSetDisplayJNI(long n, int v) { YGNodeStyleSetDisplay(n, v); }

  static float jni_YGNodeStyleGetFlexJNI(long n) { return YGNodeStyleGetFlex(n); }
  static void jni_YGNodeStyleSetFlexJNI(long n, float v) { YGNodeStyleSetFlex(n, v); }
  static float jni_YGNodeStyleGetFlexGrowJNI(long n) { return YGNodeStyleGetFlexGrow(n); }
  static void jni_YGNodeStyleSetFlexGrowJNI(long n, float v) { YGNodeStyleSetFlexGrow(n, v); }
  static float jni_YGNodeStyleGetFlexShrinkJNI(long n) { return YGNodeStyleGetFlexShrink(n); }
  static void jni_YGNodeStyleSetFlexShrinkJNI(long n, float v) { YGNodeStyleSetFlexShrink(n, v); }
  static float jni_YGNodeStyleGetAspectRatioJNI(long n) { return YGNodeStyleGetAspectRatio(n); }
  static void jni_YGNodeStyleSetAspectRatioJNI(long n, float v) { YGNodeStyleSetAspectRatio(n, v); }
  static long jni_YGNodeStyleGetFlexBasisJNI(long n) { return value(v -> YGNodeStyleGetFlexBasis(n, v)); }
  static void jni_YGNodeStyleSetFlexBasisJNI(long n, float v) { YGNodeStyleSetFlexBasis(n, v); }
  static void jni_YGNodeStyleSetFlexBasisPercentJNI(long n, float v) { YGNodeStyleSetFlexBasisPercent(n, v); }
  static void jni_YGNodeStyleSetFlexBasisAutoJNI(long n) { YGNodeStyleSetFlexBasisAuto(n); }

  static long jni_YGNodeStyleGetMarginJNI(long n, int e) { return value(v -> YGNodeStyleGetMargin(n, e, v)); }
  static void jni_YGNodeStyleSetMarginJNI(long n, int e, float v) { YGNodeStyleSetMargin(n, e, v); }
  static void jni_YGNodeStyleSetMarginPercentJNI(long n, int e, float v) { YGNodeStyleSetMarginPercent(n, e, v); }
  static void jni_YGNodeStyleSetMarginAutoJNI(long n, int e) { YGNodeStyleSetMarginAuto(n, e); }
  static long jni_YGNodeStyleGetPaddingJNI(long n, int e) { return value(v -> YGNodeStyleGetPadding(n, e, v)); }
  static void jni_YGNodeStyleSetPaddingJNI(long n, int e, float v) { YGNodeStyleSetPadding(n, e, v); }
  static void jni_YGNodeStyleSetPaddingPercentJNI(long n, int e, float v) { YGNodeStyleSetPaddingPercent(n, e, v); }
  static float jni_YGNodeStyleGetBorderJNI(long n, int e) { return YGNodeStyleGetBorder(n, e); }
  static void jni_YGNodeStyleSetBorderJNI(long n, int e, float v) { YGNodeStyleSetBorder(n, e, v); }
  static long jni_YGNodeStyleGetPositionJNI(long n, int e) { return value(v -> YGNodeStyleGetPosition(n, e, v)); }
  static void jni_YGNodeStyleSetPositionJNI(long n, int e, float v) { YGNodeStyleSetPosition(n, e, v); }
  static void jni_YGNodeStyleSetPositionPercentJNI(long n, int e, float v) { YGNodeStyleSetPositionPercent(n, e, v); }

  static long jni_YGNodeStyleGetWidthJNI(long n) { return value(v -> YGNodeStyleGetWidth(n, v)); }
  static void jni_YGNodeStyleSetWidthJNI(long n, float v) { YGNodeStyleSetWidth(n, v); }
  static void jni_YGNodeStyleSetWidthPercentJNI(long n, float v) { YGNodeStyleSetWidthPercent(n, v); }
  static void jni_YGNodeStyleSetWidthAutoJNI(long n) { YGNodeStyleSetWidthAuto(n); }
  static long jni_YGNodeStyleGetHeightJNI(long n) { return value(v -> YGNodeStyleGetHeight(n, v)); }
  static void jni_YGNodeStyleSetHeightJNI(long n, float v) { YGNodeStyleSetHeight(n, v); }
  static void jni_YGNodeStyleSetHeightPercentJNI(long n, float v) { YGNodeStyleSetHeightPercent(n, v); }
  static void jni_YGNodeStyleSetHeightAutoJNI(long n) { YGNodeStyleSetHeightAuto(n); }
  static long jni_YGNodeStyleGetMinWidthJNI(long n) { return value(v -> YGNodeStyleGetMinWidth(n, v)); }
  static void jni_YGNodeStyleSetMinWidthJNI(long n, float v) { YGNodeStyleSetMinWidth(n, v); }
  static void jni_YGNodeStyleSetMinWidthPercentJNI(long n, float v) { YGNodeStyleSetMinWidthPercent(n, v); }
  static long jni_YGNodeStyleGetMinHeightJNI(long n) { return value(v -> YGNodeStyleGetMinHeight(n, v)); }
  static void jni_YGNodeStyleSetMinHeightJNI(long n, float v) { YGNodeStyleSetMinHeight(n, v); }
  static void jni_YGNodeStyleSetMinHeightPercentJNI(long n, float v) { YGNodeStyleSetMinHeightPercent(n, v); }
  static long jni_YGNodeStyleGetMaxWidthJNI(long n) { return value(v -> YGNodeStyleGetMaxWidth(n, v)); }
  static void jni_YGNodeStyleSetMaxWidthJNI(long n, float v) { YGNodeStyleSetMaxWidth(n, v); }
  static void jni_YGNodeStyleSetMaxWidthPercentJNI(long n, float v) { YGNodeStyleSetMaxWidthPercent(n, v); }
  static long jni_YGNodeStyleGetMaxHeightJNI(long n) { return value(v -> YGNodeStyleGetMaxHeight(n, v)); }
  static void jni_YGNodeStyleSetMaxHeightJNI(long n, float v) { YGNodeStyleSetMaxHeight(n, v); }
  static void jni_YGNodeStyleSetMaxHeightPercentJNI(long n, float v) { YGNodeStyleSetMaxHeightPercent(n, v); }
}
