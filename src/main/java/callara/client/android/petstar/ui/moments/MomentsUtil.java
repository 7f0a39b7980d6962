/*
 * Static helpers for the moments screens: building like and unlike heart animations, loading
 * images into Fresco views, and formatting like counts and avatar URLs. getLikeAnim, getUnLikeAnim
 * and showTwinkleAnim return AnimatorSets the caller must start, while showLikeAnim starts its
 * own. In the like and unlike sets one child animator carries the listener that shows and hides
 * the heart, toggles the like view and forwards events to the caller's listener. URLs starting
 * with "http" are rewritten through ImageDisplayer before use; other URLs pass through unchanged.
 * The class holds no state and cannot be instantiated.
 */
package callara.client.android.petstar.ui.moments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import callara.client.android.utils.ScreenUtils;
import callara.client.android.utils.StringUtils;
import callara.client.android.utils.UriUtils;

import yourpet.client.android.corelibrary.DeviceYearUtils;
import yourpet.client.android.corelibrary.ImageDisplayer;

public class MomentsUtil {

    private MomentsUtil() {

    }

    /**
     * All five animators run together on heart: it rises 48dp and fades from 0.25 to 0.80 over
     * 1200ms, grows to 1.2x over 800ms, and sways between -10 and 15px. The sway starts at 300ms
     * and plays 4 passes of 400ms (the first plus 3 reversed repeats), so it runs until 1900ms,
     * past the 1200ms rise. context is used only to convert 48dp to pixels. The set is returned
     * unstarted.
     */
    public static AnimatorSet getLikeAnim(final View heart, final View like, final Animator.AnimatorListener listener, Context context) {
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(heart, "alpha", 0.25f, 0.80f);
        alphaAnim.setDuration(1200);

        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(heart, "scaleX", 1.0f, 1.2f).setDuration(800);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(heart, "scaleY", 1.0f, 1.2f).setDuration(800);


        ObjectAnimator translationXAnim = ObjectAnimator.ofFloat(heart, "translationX", -10.0f, 15.0f);
        translationXAnim.setRepeatCount(3);
        translationXAnim.setRepeatMode(ObjectAnimator.REVERSE);
        translationXAnim.setDuration(400);
        translationXAnim.setStartDelay(300);

        // The lifecycle listener sits on the 1200ms vertical rise, so the heart is shown, the like
        // view is disabled and the caller is told at its start, and all are undone when it ends,
        // even though the sway is still running.
        ObjectAnimator translationYAnim = ObjectAnimator.ofFloat(heart, "translationY", 0, -ScreenUtils.dp2px(context, 48));
        translationYAnim.setDuration(1200);
        translationYAnim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                try {
                    // The like view stays disabled while the heart rises, so it cannot be tapped
                    // again mid-animation; each step is null-checked and any exception is
                    // swallowed so the caller's listener errors never escape.
                    if(like != null) {
                        like.setEnabled(false);
                    }
                    if(heart != null) {
                        heart.setVisibility(View.VISIBLE);
                    }
                    if(listener != null) {
                        listener.onAnimationStart(animation);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    if(like != null) {
                        like.setEnabled(true);
                    }
                    if(heart != null) {
                        heart.setVisibility(View.INVISIBLE);
                    }
                    if(listener != null) {
                        listener.onAnimationEnd(animation);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                try {
                    if(heart != null) {
                        heart.setVisibility(View.INVISIBLE);
                    }
                    if(listener != null) {
                        listener.onAnimationCancel(animation);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                try {
                    if(heart != null) {
                        heart.setVisibility(View.INVISIBLE);
                    }
                    if(listener != null) {
                        listener.onAnimationRepeat(animation);
                    }
                } catch (Exception e) {
                }
            }
        });

        AnimatorSet showLikeAnimatorSet = new AnimatorSet();
        showLikeAnimatorSet.playTogether(alphaAnim, scaleXAnim, scaleYAnim, translationXAnim, translationYAnim);
        return showLikeAnimatorSet;
    }



    /**
     * Splits a heart in two: the left half turns to -90 degrees, moves from -10 to -100px and
     * fades from 0.80 to 0 over 600ms; the right half turns to 90 degrees and fades over 600ms but
     * slides from 10 to 100px over 1200ms. Both halves drop 80 raw pixels (not dp) over 1200ms.
     * The set is returned unstarted.
     */
    public static AnimatorSet getUnLikeAnim(final View heartLeft, final View heartRight, final View like, final Animator.AnimatorListener listener) {

        ObjectAnimator rotationXAnimLeft = ObjectAnimator.ofFloat(heartLeft, "rotation", 0.0f, -90.0f).setDuration(600);
        ObjectAnimator alphaAnimLeft = ObjectAnimator.ofFloat(heartLeft, "alpha", 0.80f, 0.0f).setDuration(600);
        ObjectAnimator translationXAnimLeft = ObjectAnimator.ofFloat(heartLeft, "translationX", -10.0f, -100.0f).setDuration(600);
        ObjectAnimator translationYAnimLeft = ObjectAnimator.ofFloat(heartLeft, "translationY", 0, 80).setDuration(1200);
        translationYAnimLeft.setDuration(1200);
        // Only the left half's 1200ms drop controls the like view and forwards events to the
        // caller's listener, so the caller hears each event once for the whole set.
        translationYAnimLeft.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                try {
                    if(like != null) {
                        like.setEnabled(false);
                    }
                    if(heartLeft != null) {
                        heartLeft.setVisibility(View.VISIBLE);
                    }
                    if(listener != null) {
                        listener.onAnimationStart(animation);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    if(like != null) {
                        like.setEnabled(true);
                    }
                    if(heartLeft != null) {
                        heartLeft.setVisibility(View.INVISIBLE);
                    }
                    if(listener != null) {
                        listener.onAnimationEnd(animation);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                try {
                    if(heartLeft != null) {
                        heartLeft.setVisibility(View.INVISIBLE);
                    }
                    if(listener != null) {
                        listener.onAnimationCancel(animation);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                try {
                    if(heartLeft != null) {
                        heartLeft.setVisibility(View.INVISIBLE);
                    }
                    if(listener != null) {
                        listener.onAnimationRepeat(animation);
                    }
                } catch (Exception e) {
                }
            }
        });


        ObjectAnimator alphaAnimRight = ObjectAnimator.ofFloat(heartRight, "alpha", 0.80f, 0.0f).setDuration(600);
        ObjectAnimator translationXAnimRight = ObjectAnimator.ofFloat(heartRight, "translationX", 10.0f, 100.0f).setDuration(1200);
        ObjectAnimator rotationXAnimRight = ObjectAnimator.ofFloat(heartRight, "rotation", 0.0f, 90.0f).setDuration(600);
        ObjectAnimator translationYAnimRight = ObjectAnimator.ofFloat(heartRight, "translationY", 0, 80).setDuration(1200);
        translationYAnimRight.setDuration(1200);
        // The right half's listener only shows and hides that half; it does not touch the like
        // view or the caller's listener.
        translationYAnimRight.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                try {
                    if(heartRight != null) {
                        heartRight.setVisibility(View.VISIBLE);
                    }
                } catch(Exception e) {
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                try {
                    if(heartRight != null) {
                        heartRight.setVisibility(View.INVISIBLE);
                    }
                } catch(Exception e) {
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    if(heartRight != null) {
                        heartRight.setVisibility(View.INVISIBLE);
                    }
                } catch(Exception e) {
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                try {
                    if(heartRight != null) {
                        heartRight.setVisibility(View.INVISIBLE);
                    }
                } catch(Exception e) {
                }
            }
        });


        AnimatorSet hideLikeAnimatorSet = new AnimatorSet();
        hideLikeAnimatorSet.playTogether(rotationXAnimLeft, alphaAnimLeft, translationXAnimLeft, translationYAnimLeft,
                rotationXAnimRight, alphaAnimRight, translationXAnimRight, translationYAnimRight);

        return hideLikeAnimatorSet;
    }

    /**
     * An empty or null URL clears the view. With isLoadFull, Fresco first shows a low-resolution
     * request and then swaps in the full one; without it, one request is made whose deepest
     * permitted source depends on the device level. aspectRatio 0 leaves the view's current ratio
     * unchanged. Context is needed for the full-size URL rewrite and the device level.
     */
    public static void loadImage(boolean isLoadFull, String url, SimpleDraweeView simpleDraweeView, float aspectRatio, Context context) {
        if(StringUtils.isEmpty(url)) {
            simpleDraweeView.setImageURI((android.net.Uri) null);
        } else {
            PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
            if(isLoadFull) {
                ImageRequest lowResRequest;
                String newImage = url;
                // Only URLs starting with "http" (so "https" too) are rewritten; other URLs are
                // requested as given.
                if (url.indexOf("http") == 0) {
                    newImage = ImageDisplayer.getWebP160PicUrl(url);
                }
                lowResRequest = ImageRequestBuilder.newBuilderWithSource(UriUtils.parseUri(newImage)).build();
                ImageRequest highResRequest;
                // newImage still holds the original url when it does not start with "http", since
                // the low-res step changed nothing in that case, so the high-res request then uses
                // the same URI.
                if (url.indexOf("http") == 0) {
                    newImage = ImageDisplayer.useWebpShareImage(context, url);
                }
                highResRequest = ImageRequestBuilder.newBuilderWithSource(UriUtils.parseUri(newImage))
                        .build();
                controllerBuilder.setLowResImageRequest(lowResRequest);
                controllerBuilder.setImageRequest(highResRequest);
            } else {
                if (url.indexOf("http") == 0) {
                    url = ImageDisplayer.getWebP160PicUrl(url);
                }
                ImageRequestBuilder lowResRequestBuild = ImageRequestBuilder.newBuilderWithSource(UriUtils.parseUri(url));
                int level = DeviceYearUtils.getDeviceLevel(context);
                // Level 1 allows only memory hits, so nothing is read from disk or network; level
                // 2 stops at the disk cache; level 3 and any other level allow a full fetch, the
                // other levels keeping the builder's default.
                if(level == 1) {
                    lowResRequestBuild.setLowestPermittedRequestLevel(ImageRequest.RequestLevel.ENCODED_MEMORY_CACHE);
                } else if(level == 2) {
                    lowResRequestBuild.setLowestPermittedRequestLevel(ImageRequest.RequestLevel.DISK_CACHE);
                } else if(level == 3) {
                    lowResRequestBuild.setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH);
                }
                lowResRequestBuild.setRequestPriority(Priority.HIGH);
                controllerBuilder.setImageRequest(lowResRequestBuild.build());
            }
            if(aspectRatio != 0) {
                simpleDraweeView.setAspectRatio(aspectRatio);
            }
            // Passing the old controller lets Fresco reuse it instead of building a new one each
            // time a recycled view is bound.
            controllerBuilder.setOldController(simpleDraweeView.getController());
            simpleDraweeView.setController(controllerBuilder.build());
        }
    }

    public static String getLikeNum(int likeNum) {
        // Below 1 the fixed label is shown instead of a number; 1 to 9999 are shown as digits;
        // e.g. 12000 becomes "9999+".
        return likeNum < 1 ? "赞" : likeNum <= 9999 ? "" + likeNum : "9999+";
    }

    public static String getFriendsLikeNum(int likeNum) {
        // A count of 1 or less gives the fixed label with no number; 2 to 9999 put the count into
        // the sentence, e.g. 5 gives the sentence with 5; anything larger uses 9999+ in its place.
        return likeNum <= 1 ? "赞过" : likeNum <= 9999 ? "等" + likeNum + "位好友赞过" : "等9999+位好友赞过";
    }

    /**
     * Starts at once: the icon fades in and grows from 0 to full size in 200ms, then after a 500ms
     * delay fades out over the default 300ms duration, so it ends near 800ms.
     */
    public static void showLikeAnim(final View likeIcon) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(likeIcon, "alpha", 1f, 0f);
        alphaAnim.setStartDelay(500);
        set.playTogether(
                ObjectAnimator.ofFloat(likeIcon, "alpha", 0f, 1f).setDuration(200),
                ObjectAnimator.ofFloat(likeIcon, "scaleX", 0f, 1f).setDuration(200),
                ObjectAnimator.ofFloat(likeIcon, "scaleY", 0f, 1f).setDuration(200),
                alphaAnim
        );
        set.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                // Visibility changes are posted to the view's message queue, so they run on the
                // view's UI thread even if the callback comes from elsewhere.
                likeIcon.post(new Runnable() {
                    public void run() {
                        try {
                            likeIcon.setVisibility(View.VISIBLE);
                        } catch(Exception e) {
                        }
                    }
                });
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                likeIcon.post(new Runnable() {
                    public void run() {
                        try {
                            likeIcon.setVisibility(View.INVISIBLE);
                        } catch(Exception e) {
                        }
                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                likeIcon.post(new Runnable() {
                    public void run() {
                        try {
                            likeIcon.setVisibility(View.INVISIBLE);
                        } catch(Exception e) {
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                likeIcon.post(new Runnable() {
                    public void run() {
                        try {
                            likeIcon.setVisibility(View.INVISIBLE);
                        } catch(Exception e) {
                        }
                    }
                });
            }
        });
        set.start();
    }

    /**
     * A 100ms shrink from 1.1x to normal size; the icon is selected at start and deselected, by a
     * posted task, on end or cancel. The set is returned unstarted.
     */
    public static AnimatorSet showTwinkleAnim(final View likeIcon) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(likeIcon, "scaleX", 1.1f, 1f).setDuration(100);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(likeIcon, "scaleY", 1.1f, 1f).setDuration(100);
        set.playTogether(
                scaleXAnim,
                scaleYAnim
        );
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                likeIcon.setSelected(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                likeIcon.post(new Runnable() {
                    public void run() {
                        try {
                            likeIcon.setSelected(false);
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                likeIcon.post(new Runnable() {
                    public void run() {
                        try {
                            likeIcon.setSelected(false);
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        return set;
    }

    /**
     * Empty or null becomes "", so callers never get null; URLs starting with "http" are rewritten
     * by ImageDisplayer.getS60PicUrl and others are returned as given.
     */
    public static String getHeadDisplayUrl(String headUrl) {
        if(TextUtils.isEmpty(headUrl)) {
            headUrl = "";
        } else if(headUrl.indexOf("http") == 0) {
            headUrl = ImageDisplayer.getS60PicUrl(headUrl);
        }
        return headUrl;
    }

    /**
     * Same rules as getHeadDisplayUrl, but the rewrite uses ImageDisplayer.getWebP160PicUrl.
     */
    public static String getHeadDisplayUrlWebP160(String headUrl) {
        if(TextUtils.isEmpty(headUrl)) {
            headUrl = "";
        } else if(headUrl.indexOf("http") == 0) {
            headUrl = ImageDisplayer.getWebP160PicUrl(headUrl);
        }
        return headUrl;
    }
}
