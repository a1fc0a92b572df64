/*
 * Builds a shareable poster image of an article and shows it. onCreate wires up the title bar and
 * calls loadPoster. loadPoster takes the share card from the article extra, or else from the
 * content extra, and fetches its cover through Glide when a cover URL exists. Once a card exists,
 * every path draws the bitmap in code and passes it to showPoster. The stored poster field is what
 * gates the share sheet. Choosing a target creates a new PosterShareHelper and releases the
 * previous one, and onDestroy releases the last.
 */
package com.zalrito.SYLATO_Phone.modules.sharecard.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zalrito.future.R;

import com.bumptech.glide.request.transition.Transition;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleFullContentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleShareCardModel;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareMenuItem;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;

import common.GlideHelper;
import imageutil.BitmapTarget;
import share.PosterShareHelper;

/**
 * Poster of an article for sharing: drawn from the article's share card (cover picture, title,
 * summary, author and date), shown full width, and shared through the poster share sheet.
 */
public class AritclePosterActivity extends BaseActivity {

    /**
     * Extra keys shared by start(), which writes them, and findShareCard(), which reads them.
     */
    private static final String KEY_ARTICLE = "KEY_POSTER_ARTICLE";
    private static final String KEY_CONTENT = "KEY_POSTER_CONTENT";

    private ImageView posterImage;
    private GlobalLoadingView loadingView;
    private Bitmap poster;
    private PosterShareHelper shareHelper;
    private BitmapTarget<Bitmap> coverTarget;

    public static void start(Context context, ArticleModel article, ArticleFullContentModel content) {
        Intent intent = new Intent(context, AritclePosterActivity.class);
        // The casts pick the Parcelable overload of putExtra; a model that isn't Parcelable throws
        // ClassCastException here.
        intent.putExtra(KEY_ARTICLE, (Parcelable) article);
        intent.putExtra(KEY_CONTENT, (Parcelable) content);
        // Starting an activity from a context that isn't an activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flock_poster);
        posterImage = (ImageView) findViewById(R.id.poster_image);
        ((TextView) findViewById(R.id.title_view)).setText(R.string.vs_article_poster_title);
        loadingView = (GlobalLoadingView) findViewById(R.id.loading);
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.title_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareMenu();
            }
        });
        loadPoster();
    }

    @Nullable
    private ArticleShareCardModel findShareCard() {
        ArticleModel article = getIntent().getParcelableExtra(KEY_ARTICLE);
        ArticleFullContentModel content = getIntent().getParcelableExtra(KEY_CONTENT);
        // The article's card wins and the content's card is the fallback. When neither has one the
        // result is null, and loadPoster shows that as a network error.
        if (article != null && article.getShareCardModel() != null) {
            return article.getShareCardModel();
        }
        return content == null ? null : content.getShareCardModel();
    }

    /** Loads the cover picture (when there is one) and draws the poster around it. */
    private void loadPoster() {
        final ArticleShareCardModel card = findShareCard();
        if (card == null) {
            loadingView.showNetError();
            return;
        }
        loadingView.showLoading();
        // With no cover URL, a text-only poster is drawn right away and no image load starts.
        if (TextUtils.isEmpty(card.getCover())) {
            showPoster(drawPoster(card, null));
            return;
        }
        // Both callbacks end in showPoster, so a failed cover load still yields a poster, just
        // without the picture.
        coverTarget = new BitmapTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap cover, @Nullable Transition<? super Bitmap> transition) {
                showPoster(drawPoster(card, cover));
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                showPoster(drawPoster(card, null));
            }
        };
        GlideHelper.withFragmentActivity(this).asBitmap().load(card.getCover()).into(coverTarget);
    }

    private void showPoster(Bitmap bitmap) {
        // The Glide callback can arrive after the user has left the screen; skipping it then
        // avoids touching a closing activity.
        if (isFinishing()) {
            return;
        }
        poster = bitmap;
        posterImage.setImageBitmap(bitmap);
        loadingView.hideWithAnimation();
        // The share sheet opens on its own as soon as the poster is ready.
        showShareMenu();
    }

    /** The poster: a 9:16 white card with the cover on top, then title, summary and a footer line. */
    private Bitmap drawPoster(ArticleShareCardModel card, @Nullable Bitmap cover) {
        // Width is at least 720px and height is width / 0.5625, a 9:16 portrait. At 720 wide the
        // poster is 1280 high with a 48px margin.
        int width = Math.max(720, getResources().getDisplayMetrics().widthPixels);
        int height = (int) (width / 0.5625f);
        int margin = width / 15;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        int y = margin;
        if (cover != null) {
            // At 720 wide the cover box is 624 by 405: the height follows the full width, while
            // the box sits between the margins.
            int coverHeight = width * 9 / 16;
            // Picks the part of the cover that matches the box's aspect, so the picture fills the
            // box without stretching.
            Rect src = centerCrop(cover.getWidth(), cover.getHeight(), width - 2 * margin, coverHeight);
            canvas.drawBitmap(cover, src, new RectF(margin, y, width - margin, y + coverHeight), new Paint(Paint.FILTER_BITMAP_FLAG));
            y += coverHeight + margin;
        }
        int textWidth = width - 2 * margin;
        TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        titlePaint.setColor(0xFF222222);
        titlePaint.setTextSize(width / 16f);
        titlePaint.setTypeface(Typeface.DEFAULT_BOLD);
        // The title takes at most 3 lines, with an ellipsis after that; y moves below it plus half
        // a margin.
        y = drawText(canvas, card.getTitle(), titlePaint, margin, y, textWidth, 3) + margin / 2;
        TextPaint bodyPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        bodyPaint.setColor(0xFF666666);
        bodyPaint.setTextSize(width / 24f);
        // The summary takes at most 8 lines. Its end position isn't used, because the footer is
        // pinned to the bottom edge.
        drawText(canvas, card.getContent(), bodyPaint, margin, y, textWidth, 8);
        String footer = join(card.getAuthor(), card.getDate());
        if (!TextUtils.isEmpty(footer)) {
            bodyPaint.setColor(0xFF999999);
            // The text baseline sits one margin above the bottom edge.
            canvas.drawText(footer, margin, height - margin, bodyPaint);
        }
        return bitmap;
    }

    /**
     * Wraps text to width, draws it with its top-left at (x, y) and returns the y just below it.
     * Empty or null text draws nothing and returns y unchanged.
     */
    private static int drawText(Canvas canvas, String text, TextPaint paint, int x, int y, int width, int maxLines) {
        if (TextUtils.isEmpty(text)) {
            return y;
        }
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setMaxLines(maxLines)
                .setEllipsize(TextUtils.TruncateAt.END)
                .build();
        // save, translate and restore place the layout at (x, y) without leaving the shift on the
        // canvas for later drawing.
        canvas.save();
        canvas.translate(x, y);
        layout.draw(canvas);
        canvas.restore();
        return y + layout.getHeight();
    }

    private static Rect centerCrop(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
        // Using the larger ratio makes the box fully covered, and the returned rectangle is in
        // source pixels. For example, a 1000x1000 cover into 624x405 gives scale 0.624, w 1000 and
        // h 649, so the result is Rect(0, 175, 1000, 824).
        float scale = Math.max((float) dstWidth / srcWidth, (float) dstHeight / srcHeight);
        int w = Math.round(dstWidth / scale);
        int h = Math.round(dstHeight / scale);
        int left = (srcWidth - w) / 2;
        int top = (srcHeight - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }

    /**
     * Author and date are joined by two spaces; if one is empty the other is returned alone. If
     * both are empty the result is b, so the caller's isEmpty check skips the footer.
     */
    private static String join(String a, String b) {
        if (TextUtils.isEmpty(a)) {
            return b;
        }
        return TextUtils.isEmpty(b) ? a : a + "  " + b;
    }

    private void showShareMenu() {
        // Without a poster, because it is still loading or there is no card, the "more" button
        // does nothing.
        if (poster == null || isFinishing()) {
            return;
        }
        // Any sheet already shown under the same tag is removed first, so repeated taps never
        // stack two sheets.
        PosterShareFragment existing = (PosterShareFragment) getSupportFragmentManager().findFragmentByTag(PosterShareFragment.TAG);
        if (existing != null) {
            getSupportFragmentManager().beginTransaction().remove(existing).commitAllowingStateLoss();
        }
        PosterShareFragment.newInstance(new PosterShareFragment.ShareListener() {
            @Override
            public void onShareSelected(@NonNull ShareMenuItem item) {
                // The bitmap is checked before use, and the previous helper is released before a
                // new one replaces it.
                if (poster != null && !poster.isRecycled()) {
                    if (shareHelper != null) {
                        shareHelper.release();
                    }
                    shareHelper = PosterShareHelper.share(AritclePosterActivity.this, item, poster);
                }
            }
        }).showMenu(getSupportFragmentManager());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the helper left from the last share when the screen is destroyed.
        if (shareHelper != null) {
            shareHelper.release();
            shareHelper = null;
        }
    }
}
