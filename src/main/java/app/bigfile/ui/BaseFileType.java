/*
 * Shows one category of files from the device's media store as a card: subclasses supply the query
 * selection and feature flags, and this class loads, sorts and displays the matching files.
 * runTask starts a CursorLoader, and its first finished result is turned into FileInfo items on
 * the given executor. The results are then bound on the main thread as a check icon and, for
 * previewable types, up to six thumbnail preview cards. Later deletions arrive through
 * handlePaths, which prunes items and calls refresh to recompute the summary. prepareLaunch hands
 * the items and flags to ShowBigFileActivity through its static fields.
 */
package app.bigfile.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.files.browse.DebugLog;
import app.files.browse.FileInfo;
import app.files.browse.FileQuery;
import app.files.browse.FormatUtils;
import app.media.MediaQueryBuilder;
import app.scan.palette.FileColorPalette;
import app.thumbnail.IconLoadListener;
import app.thumbnail.IconLoader;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.R;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.ShowBigFileActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;

/**
 * Many default hooks return false here, and isPreviewable, hasPendingFiles and getSelection steer
 * which layout, views and check-icon rules apply.
 */
public abstract class BaseFileType extends AbstractCleanItem {
   /**
    * Incremented by both thumbnail callbacks in bindFileItem, but never past 5.
    */
   public int iconsShown;
   public AppCompatActivity activity;
   /**
    * Set from checkItems after a load, except for TempFileType and LogFileType. It decides the
    * check icon's visibility when the pending-file rule does not apply.
    */
   public boolean hasNewFiles;
   /**
    * Created only in setupViews for previewable types, so it stays null otherwise; it is passed to
    * IconLoader for every thumbnail request.
    */
   public Handler handler;

   /**
    * The cast requires the context to be an AppCompatActivity, which LoaderManager needs later;
    * any other context throws ClassCastException here.
    */
   public BaseFileType(Context context, int icon, int name) {
      super(context, icon, name);
      this.activity = (AppCompatActivity)context;
   }

   /**
    * Fills six fixed preview slots from the first six items, in their current list order (newest
    * first after loading).
    */
   public void updatePreviewCards() {
      List<View> previews = new ArrayList<>();
      View pic1 = this.container.findViewById(R.id.screenshotpic1);
      View pic2 = this.container.findViewById(R.id.screenshotpic2);
      View pic3 = this.container.findViewById(R.id.screenshotpic3);
      View pic4 = this.container.findViewById(R.id.screenshotpic4);
      View pic5 = this.container.findViewById(R.id.screenshotpic5);
      View pic6 = this.container.findViewById(R.id.screenshotpic6);
      previews.add(pic1);
      previews.add(pic2);
      previews.add(pic3);
      previews.add(pic4);
      previews.add(pic5);
      previews.add(pic6);
      // With items still null the slots keep their previous state and the card's visibility is not
      // touched.
      if(this.items != null) {
         ArrayList<FileInfo> firstItems = new ArrayList<>();
         for(FileInfo info : this.items) {
            firstItems.add(info);
            if(firstItems.size() >= 6) {
               break;
            }
         }

         long shownSize = 0L;
         // Slots beyond the item count are made INVISIBLE rather than GONE, so the row keeps its
         // layout width.
         for(int i = 0; i < 6; ++i) {
            if(i < firstItems.size()) {
               TextView sizeView;
               // The sixth slot has no size view of its own; its label is the othersize view in
               // the slot's parent.
               if(i < 5) {
                  sizeView = (TextView)previews.get(i).findViewById(R.id.size);
               } else {
                  sizeView = (TextView)((ViewGroup)previews.get(i).getParent()).findViewById(R.id.othersize);
               }

               // shownSize accumulates only the cards already bound, so by the time i reaches 5 it
               // includes the sixth file itself, which the last card's remainder adds back.
               shownSize += this.items.get(i).getSize();
               this.bindFileItem(previews.get(i), this.items.get(i), sizeView, i < 5, this.items.get(i).getSize());
               if(i == 5) {
                  if(i < 5) {
                     sizeView = (TextView)previews.get(i).findViewById(R.id.size);
                  } else {
                     sizeView = (TextView)((ViewGroup)previews.get(i).getParent()).findViewById(R.id.othersize);
                  }

                  // the last card shows the size of everything not previewed before it
                  this.bindFileItem(previews.get(i), this.items.get(i), sizeView, false, this.getSummary().getTotalSize() - shownSize + this.items.get(i).getSize());
               }
            } else {
               // For example, with three items, slots 3, 4 and 5 are hidden.
               previews.get(i).setVisibility(View.INVISIBLE);
            }
         }

         // The whole preview card disappears when the list is empty.
         this.container.findViewById(R.id.screenshotpreviewcard).setVisibility(this.items.size() >= 1 ? View.VISIBLE : View.GONE);
         View countView = this.container.findViewById(R.id.screenshotnum);
         int countVisibility;
         // The count badge appears only when at least one file is not previewed at all, which
         // needs seven or more items.
         if(this.items.size() >= 7) {
            countVisibility = View.VISIBLE;
         } else {
            countVisibility = View.INVISIBLE;
         }

         countView.setVisibility(countVisibility);
         // The badge counts the sixth card plus every hidden file. With 12 items it reads "+7",
         // that is, 12 minus the 5 fully shown cards.
         if(this.items.size() >= 7) {
            ((TextView)this.container.findViewById(R.id.screenshotnum)).setText("+" + (this.items.size() - 5));
         }
      }

   }

   /**
    * Hides the category for five minutes after a recorded successful clean, using a timestamp
    * stored per getPrefKey in the "setting" preferences.
    */
   public boolean shouldShowPrompt() {
      SharedPreferences prefs = this.context.getSharedPreferences("setting", Context.MODE_PRIVATE);
      long now = System.currentTimeMillis();
      long lastClean = prefs.getLong("lastcleansucc" + this.getPrefKey(), -1L);
      // A stored time in the future means the clock went backwards. It is rewritten to 2,000,000
      // ms (over 33 minutes) before now, which is past the five-minute window, so the prompt
      // shows.
      if(now < lastClean) {
         lastClean = System.currentTimeMillis();
         prefs.edit().putLong("lastcleansucc" + this.getPrefKey(), lastClean - 2000000L).apply();
         DebugLog.log("resett");
      }

      // The default of -1 makes the difference huge, so a category never cleaned is shown. A clean
      // stored 120,000 ms ago gives 120,000 < 300,000, so the result is false.
      if(System.currentTimeMillis() - prefs.getLong("lastcleansucc" + this.getPrefKey(), -1L) < 300000L) {
         DebugLog.log(this.getPrefKey() + "shouldnotshow");
         return false;
      } else {
         DebugLog.log(this.getPrefKey() + "shouldshow");
         return true;
      }
   }

   @Override
   public boolean hasData() {
      return true;
   }

   @Override
   public void hideProgress() {
   }

   @Override
   public boolean isEmpty() {
      return true;
   }

   /**
    * Drops every loaded item whose path appears in the given list, but only once loading has
    * finished. Before that, items may still be replaced by the background query.
    */
   @Override
   public void handlePaths(List<String> paths) {
      if(this.items != null) {
         ArrayList<FileInfo> removeFiles = new ArrayList<>();
         // Matches are collected first and removed after the loop, so the iterator is not
         // invalidated by removal.
         if(this.isDone) {
            Iterator<FileInfo> it = this.items.iterator();

            while(true) {
               if(!it.hasNext()) {
                  // refresh runs only when something was removed, and without animation, so no
                  // freed-space notification is sent.
                  if(removeFiles.size() > 0) {
                     DebugLog.logList("remove", removeFiles);
                     this.items.removeAll(removeFiles);
                     this.refresh(false);
                  }
                  break;
               }

               FileInfo info = it.next();
               if(paths.contains(info.getPath())) {
                  removeFiles.add(info);
               }
            }
         }

      }
   }

   /**
    * Recomputes the count and total size from the current items, then shows them either as an
    * animated change from the old summary or as plain text.
    */
   @Override
   public void refresh(boolean animate) {
      long totalSize = 0L;
      List<FileInfo> fileList = this.items;
      if(fileList != null) {
         totalSize = 0L;

         FileInfo info;
         // Sums sizes in the loop's update clause, after each element is fetched.
         for(Iterator<FileInfo> iter = fileList.iterator(); iter.hasNext(); totalSize += info.getSize()) {
            info = iter.next();
         }
      }

      FileInfo.FileSizeStat fileSizeStat = new FileInfo.FileSizeStat(this.items.size(), totalSize);
      long freeSpace;
      // The old summary must still be in place here. freeSpace is old total minus new total (for
      // example 500 minus 300 gives 200), and updateCounters receives the old summary before
      // setSummary replaces it.
      if(animate) {
         freeSpace = this.getSummary().getTotalSize() - totalSize;
         if(freeSpace > 0L) {
            this.notifyListener(freeSpace);
         }

         this.updateCounters(this.getSummary(), fileSizeStat);
         this.setSummary(fileSizeStat);
      } else {
         this.setSummary(fileSizeStat);
         this.updateText(fileSizeStat);
      }

      // Preview cards are rebuilt so removed files disappear from the thumbnails too.
      if(this.isPreviewable()) {
         this.updatePreviewCards();
      }

   }

   /**
    * Queries external media-store files matching getSelection, largest first by the _size column.
    * The first result is processed off the main thread and shown on it.
    */
   public void loadFiles(final ExecutorService executorService) {
      LoaderManager.LoaderCallbacks<Cursor> callbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
         @Override
         public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            DebugLog.log("onCreateLoader");
            DebugLog.log("selection=" + BaseFileType.this.getSelection());
            return new CursorLoader(BaseFileType.this.activity, MediaStore.Files.getContentUri("external"), MediaQueryBuilder.MEDIA_COLUMNS, BaseFileType.this.getSelection(), null, "_size DESC");
         }

         @Override
         public void onLoaderReset(Loader<Cursor> loader) {
            DebugLog.log("onLoaderReset");
         }

         @Override
         public void onLoadFinished(final Loader<Cursor> loader, final Cursor cursor) {
            // Only the first delivery is handled. Later deliveries from the same loader, for
            // example after the content changes, are ignored because isDone stays true.
            if(!BaseFileType.this.isDone) {
               BaseFileType.this.isDone = true;
               (new AsyncTask<Void, Integer, Void>() {
                  @Override
                  public Void doInBackground(Void... params) {
                     DebugLog.log("onLoadFinished");
                     if(cursor != null) {
                        BaseFileType.this.items = FileQuery.queryFiles(loader.getContext(), cursor);
                     }

                     // If the cursor was null, items keeps whatever it held before, which is
                     // sorted again when there is one.
                     if(BaseFileType.this.items != null)
                     Collections.sort(BaseFileType.this.items, new Comparator<FileInfo>() {
                        @Override
                        public int compare(FileInfo first, FileInfo second) {
                           // The arguments are passed second-then-first, so the order is the
                           // reverse of what compareSizes gives for the two modified times. This
                           // replaces the size order from the query.
                           return BaseFileType.this.compareSizes(second.getModifiedTime(), first.getModifiedTime());
                        }
                     });
                     List<FileInfo> loaded = BaseFileType.this.items;
                     if(loaded != null) {
                        BaseFileType.this.onDataLoaded(loaded);
                        // Temp and log types skip the new-file check; their check icon is driven
                        // by updateViews instead.
                        if(!(BaseFileType.this instanceof TempFileType) && !(BaseFileType.this instanceof LogFileType)) {
                           BaseFileType.this.hasNewFiles = BaseFileType.this.checkItems(BaseFileType.this.items);
                        }

                        // Every other type passes its apk files to ApkFileType.scanApk during
                        // loading. This runs on the executor thread, not the main thread.
                        if(!(BaseFileType.this instanceof ApkFileType)) {
                           Iterator<FileInfo> it = BaseFileType.this.items.iterator();

                           while(it.hasNext()) {
                              FileInfo info = it.next();
                              if(info != null && "apk".equals(info.getExtension()) && info.getPath() != null) {
                                 ApkFileType.scanApk(BaseFileType.this.context, info, info.getPath());
                              }
                           }
                        }
                     }

                     return null;
                  }

                  @Override
                  public void onPostExecute(Void result) {
                     super.onPostExecute(result);
                     // Within five minutes of a clean, the loaded items are discarded and an empty
                     // list is shown instead.
                     if(BaseFileType.this.shouldShowPrompt()) {
                        int hidden = View.INVISIBLE;
                        View checkIcon;
                        if(BaseFileType.this.getCheckIcon() != null) {
                           checkIcon = BaseFileType.this.getCheckIcon();
                           int visibility;
                           // With pending files and an empty ignoreStore, any loaded item shows the
                           // check icon; otherwise only the new-file flag decides.
                           if(BaseFileType.this.hasPendingFiles() && BaseFileType.this.ignoreStore != null && BaseFileType.this.ignoreStore.isEmpty()) {
                              if(BaseFileType.this.items != null && BaseFileType.this.items.size() > 0) {
                                 checkIcon.setVisibility(View.VISIBLE);
                              } else {
                                 if(BaseFileType.this.hasNewFiles) {
                                    visibility = View.VISIBLE;
                                 } else {
                                    visibility = hidden;
                                 }

                                 checkIcon.setVisibility(visibility);
                              }
                           } else {
                              if(BaseFileType.this.hasNewFiles) {
                                 visibility = View.VISIBLE;
                              } else {
                                 visibility = hidden;
                              }

                              checkIcon.setVisibility(visibility);
                           }
                        }

                        // setItems and updateViews run on the main thread only after the check
                        // icon has been decided.
                        BaseFileType.this.setItems(BaseFileType.this.items);
                        BaseFileType.this.updateViews();
                     } else {
                        if(BaseFileType.this.getCheckIcon() != null) {
                           BaseFileType.this.getCheckIcon().setVisibility(View.INVISIBLE);
                        }
                        // Items from the query remain in this.items until setItems replaces them,
                        // since setItems receives a new empty list here.
                        BaseFileType.this.setItems(new ArrayList());
                        BaseFileType.this.updateViews();
                     }

                  }

                  @Override
                  public void onPreExecute() {
                     super.onPreExecute();
                  }

                  @Override
                  public void onProgressUpdate(Integer... values) {
                     super.onProgressUpdate(values);
                  }
               }).executeOnExecutor(executorService, new Void[0]);
            }

         }
      };
      // Millis plus a random int, truncated to int, gives each call a fresh id. initLoader
      // therefore creates a new loader instead of reattaching callbacks to an existing one with
      // the same id.
      int loaderId = (int)(System.currentTimeMillis() + new Random().nextInt());
      LoaderManager.getInstance(this.activity).initLoader(loaderId, null, callbacks);

   }

   @Override
   public void runTask(ExecutorService executorService) {
      this.loadFiles(executorService);
   }

   public boolean isGridMode() {
      return false;
   }

   @Override
   public Class getActivityClass() {
      return ShowBigFileActivity.class;
   }

   /**
    * Previewable types need the layout that contains the six screenshot slots, the count badge and
    * the othersize view.
    */
   @Override
   public int getLayoutRes() {
      int layout;
      if(this.isPreviewable()) {
         layout = R.layout.previewable_item;
      } else {
         layout = R.layout.mainitem;
      }

      return layout;
   }

   /**
    * When a subclass returns true and its ignoreStore is empty, any loaded item shows the check
    * icon.
    */
   public boolean hasPendingFiles() {
      return false;
   }

   /**
    * Suffix of the last-clean preference key, shared by every subclass that does not override it.
    */
   public String getPrefKey() {
      return "aaa";
   }

   /**
    * Selection clause for the media-store query. It is passed with no arguments, so it must
    * contain no placeholders.
    */
   public abstract String getSelection();

   public boolean isPreviewable() {
      return false;
   }

   public boolean isSelectable() {
      return false;
   }

   public boolean isVideoMode() {
      return false;
   }

   /**
    * Called on the executor thread with the sorted items, before the new-file check and apk scan.
    */
   public void onDataLoaded(List<FileInfo> list) {
   }

   /**
    * Hands the loaded list and every flag hook to ShowBigFileActivity through static fields.
    * Values persist until the next call overwrites them.
    */
   @Override
   public void prepareLaunch() {
      ShowBigFileActivity.setDebugFlag(false);
      ShowBigFileActivity.setPreloadedFiles(this.items);
      ShowBigFileActivity.showTypeTab = this.showTypeTab();
      ShowBigFileActivity.showDirTab = this.showDirTab();
      ShowBigFileActivity.showExtensionTab = this.showExtensionTab();
      ShowBigFileActivity.showCheckAll = this.showCheckAll();
      ShowBigFileActivity.showNewFileTab = this.showNewFileTab();
      ShowBigFileActivity.isVideoMode = this.isVideoMode();
      ShowBigFileActivity.underlinePath = this.isSelectable();
      ShowBigFileActivity.isGridMode = this.isGridMode();
      ShowBigFileActivity.selectAllByDefault = this.selectAllByDefault();
   }

   /**
    * Previewable types get a Handler bound to the current thread's looper for thumbnail callbacks.
    */
   @Override
   public void setupViews(ViewGroup parent) {
      if(this.isPreviewable()) {
         this.handler = new Handler();
      }

   }

   public boolean selectAllByDefault() {
      return false;
   }

   /**
    * After the base colour update, the select and check icons start hidden; loading later decides
    * whether the check icon shows.
    */
   @Override
   public void updateColor() {
      super.updateColor();
      if(this.isPreviewable()) {
         this.getSelectIcon().setVisibility(View.INVISIBLE);
      }

      if(this.getCheckIcon() != null) {
         this.getCheckIcon().setVisibility(View.INVISIBLE);
      }

   }

   /**
    * Finishes a load: shows the icon, rebuilds previews, and hides both progress indicators if
    * present.
    */
   public void updateViews() {
      this.showIcon();
      if(this.isPreviewable()) {
         this.updatePreviewCards();
      }

      if(this.circleProgress != null) {
         this.circleProgress.setVisibility(View.INVISIBLE);
      }

      if(this.progressBar != null) {
         this.progressBar.setVisibility(View.INVISIBLE);
      }

      // Temp and log types show the check icon whenever they hold at least one item, regardless of
      // the prompt rules in loadFiles.
      if(this instanceof TempFileType || this instanceof LogFileType) {
         if(this.getCheckIcon() != null && this.items != null && this.items.size() > 0) {
            this.getCheckIcon().setVisibility(View.VISIBLE);
         }
      }

   }

   /**
    * Binds one preview slot: an extension badge coloured by FileColorPalette, then an asynchronous
    * thumbnail that hides the badge when it loads. The size label starts hidden.
    */
   public void bindFileItem(final View view, final FileInfo file, final TextView sizeView, final boolean showText, final long size) {
      final ImageView icon = (ImageView)view.findViewById(R.id.icon);
      final View extension = view.findViewById(R.id.extention);
      if(extension != null) {
         extension.setVisibility(View.VISIBLE);
      }

      sizeView.setVisibility(View.GONE);
      TextView fileextension = (TextView)view.findViewById(R.id.fileextension);
      if(fileextension != null) {
         fileextension.setText(file.getIconExtension());
         // A fresh drawable is built per bind so each badge gets its own colour.
         GradientDrawable circleDrawable = new GradientDrawable();
         circleDrawable.setColor(FileColorPalette.colorFor(this.context, file.getIconExtension()));
         circleDrawable.setCornerRadius(10F);
         fileextension.setBackground(circleDrawable);
      }

      AnimationUtils.loadAnimation(this.context, R.anim.show_not_bounce);
      // The old bitmap is cleared first so a reused slot does not show the previous file's
      // thumbnail while loading. If the layout has no icon view, the extension badge stays
      // visible.
      if(icon != null) {
         icon.setImageBitmap(null);
         // Files whose thumbnail loaded before keep the icon visible, avoiding a flicker on
         // rebind.
         if(!file.isThumbnailLoaded()) {
            icon.setVisibility(View.INVISIBLE);
         }

         if(extension != null) {
            extension.setVisibility(View.INVISIBLE);
         }

         IconLoader.loadThumbnailWithHandlerOrSkip(this.context, icon, false, file, 10, new IconLoadListener() {
            @Override
            public void onFailure() {
               // On failure the extension badge stays as the only visual for this file.
               if(extension != null) {
                  extension.setVisibility(View.VISIBLE);
               }

               if(showText) {
                  sizeView.setVisibility(View.VISIBLE);
               }

               // The failure is recorded on the FileInfo itself, so the flag stays with that file.
               file.setIconLoadFailed(true);
               if(BaseFileType.this instanceof ApkFileType) {
                  sizeView.setVisibility(View.GONE);
               } else {
                  sizeView.setText(FormatUtils.formatFileSize(BaseFileType.this.context, size));
               }

               sizeView.setVisibility(View.GONE);
               if(BaseFileType.this.iconsShown < 5) {
                  BaseFileType.this.iconsShown = 1 + BaseFileType.this.iconsShown;
               }

            }

            @Override
            public void onSuccess() {
               if(showText) {
                  sizeView.setVisibility(View.VISIBLE);
               }

               if(icon != null) {
                  icon.setVisibility(View.VISIBLE);
               }

               if(extension != null) {
                  extension.setVisibility(View.INVISIBLE);
               }

               // The next binding of a file whose thumbnail loaded leaves the icon visible instead
               // of hiding it while reloading.
               file.setThumbnailLoaded(true);
               // Apk files get no size text; other types get the size formatted by FormatUtils.
               if(BaseFileType.this instanceof ApkFileType) {
                  sizeView.setVisibility(View.GONE);
               } else {
                  sizeView.setText(FormatUtils.formatFileSize(BaseFileType.this.context, size));
               }

               sizeView.setVisibility(View.GONE);
               if(BaseFileType.this.iconsShown < 5) {
                  BaseFileType.this.iconsShown = BaseFileType.this.iconsShown + 1;
               }

            }
         }, this.handler);
      }

   }

}
