/*
 * Turns an inflated layout's root view into the matching data-binding object for the 44 layouts
 * listed here, and maps between layout tags and resource ids in both directions. A binding request
 * comes in as a layout resource id, which INTERNAL_LAYOUT_ID_LOOKUP turns into a small local
 * constant. getDataBinder switches on that constant, checks the root view's tag against the one
 * string expected for that layout, and constructs the matching BindingImpl class. getLayoutId runs
 * the reverse path, from a tag string back to the resource id, through InnerLayoutIdLookup, while
 * convertBrIdToString reads InnerBrLookup. All lookup tables are static, filled once by static
 * initializers and only read afterwards.
 */
package flc.ast;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import flc.ast.databinding.ActivityAudioBindingImpl;
import flc.ast.databinding.ActivityChoosePicBindingImpl;
import flc.ast.databinding.ActivityCompressBindingImpl;
import flc.ast.databinding.ActivityCompressSetBindingImpl;
import flc.ast.databinding.ActivityDecompressSetBindingImpl;
import flc.ast.databinding.ActivityDocBindingImpl;
import flc.ast.databinding.ActivityHomeBindingImpl;
import flc.ast.databinding.ActivityImage2PdfBindingImpl;
import flc.ast.databinding.ActivityMineBindingImpl;
import flc.ast.databinding.ActivityPdf2ImgBindingImpl;
import flc.ast.databinding.ActivityPictureBindingImpl;
import flc.ast.databinding.ActivityQqfolderBindingImpl;
import flc.ast.databinding.ActivityQueryFileBindingImpl;
import flc.ast.databinding.ActivitySettingBindingImpl;
import flc.ast.databinding.ActivityShootBindingImpl;
import flc.ast.databinding.ActivityShootPreviewBindingImpl;
import flc.ast.databinding.ActivityShootResultBindingImpl;
import flc.ast.databinding.ActivityShootTranslateBindingImpl;
import flc.ast.databinding.ActivityVideoBindingImpl;
import flc.ast.databinding.DialogAllEditStyleBindingImpl;
import flc.ast.databinding.DialogChangeEditStyleBindingImpl;
import flc.ast.databinding.DialogChangeSuccessStyleBindingImpl;
import flc.ast.databinding.DialogCompressEditRecordStyleBindingImpl;
import flc.ast.databinding.DialogCompressEditStyleBindingImpl;
import flc.ast.databinding.DialogCreatePdfNameStyleBindingImpl;
import flc.ast.databinding.DialogDecompressEditStyleBindingImpl;
import flc.ast.databinding.DialogDeleteStyleBindingImpl;
import flc.ast.databinding.DialogRenameStyleBindingImpl;
import flc.ast.databinding.DialogScanEditStyleBindingImpl;
import flc.ast.databinding.FragmentCompressBindingImpl;
import flc.ast.databinding.FragmentDecompressBindingImpl;
import flc.ast.databinding.FragmentFileChangeBindingImpl;
import flc.ast.databinding.FragmentFileCompressBindingImpl;
import flc.ast.databinding.FragmentFileDecompressBindingImpl;
import flc.ast.databinding.FragmentFileScanBindingImpl;
import flc.ast.databinding.FragmentHomeBindingImpl;
import flc.ast.databinding.ItemCompressStyleBindingImpl;
import flc.ast.databinding.ItemRvChangeRecordStyleBindingImpl;
import flc.ast.databinding.ItemRvChoosePhotoStyleBindingImpl;
import flc.ast.databinding.ItemRvDecompressRecordStyleBindingImpl;
import flc.ast.databinding.ItemRvImg2PdfStyleBindingImpl;
import flc.ast.databinding.ItemRvPdf2ImgStyleBindingImpl;
import flc.ast.databinding.ItemRvScanStyleBindingImpl;
import flc.ast.databinding.LayoutDecompressTabBindingImpl;

import glxx.lwglq.okdfs.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Mapper for this module's own layouts. The extra mappers it reports from collectDependencies are
 * handed back to the data binding library rather than queried here, so this class answers only for
 * the ids in its own tables.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local layout constants run from 1 to 44 with no gaps and no zero. SparseIntArray.get returns 0
   * for a key it does not hold, and getDataBinder reads any result not above 0 as "not my layout".
   * A constant of 0 could therefore never be told apart from a missing entry.
   */
  private static final int LAYOUT_ACTIVITYAUDIO = 1;

  private static final int LAYOUT_ACTIVITYCHOOSEPIC = 2;

  private static final int LAYOUT_ACTIVITYCOMPRESS = 3;

  private static final int LAYOUT_ACTIVITYCOMPRESSSET = 4;

  private static final int LAYOUT_ACTIVITYDECOMPRESSSET = 5;

  private static final int LAYOUT_ACTIVITYDOC = 6;

  private static final int LAYOUT_ACTIVITYHOME = 7;

  private static final int LAYOUT_ACTIVITYIMAGE2PDF = 8;

  private static final int LAYOUT_ACTIVITYMINE = 9;

  private static final int LAYOUT_ACTIVITYPDF2IMG = 10;

  private static final int LAYOUT_ACTIVITYPICTURE = 11;

  private static final int LAYOUT_ACTIVITYQQFOLDER = 12;

  private static final int LAYOUT_ACTIVITYQUERYFILE = 13;

  private static final int LAYOUT_ACTIVITYSETTING = 14;

  private static final int LAYOUT_ACTIVITYSHOOT = 15;

  private static final int LAYOUT_ACTIVITYSHOOTPREVIEW = 16;

  private static final int LAYOUT_ACTIVITYSHOOTRESULT = 17;

  private static final int LAYOUT_ACTIVITYSHOOTTRANSLATE = 18;

  /**
   * Last activity layout constant; dialogs take 20 to 29, fragments 30 to 36, list items 37 to 43
   * and the tab layout 44. The split only mirrors the order of the layout names and does not
   * change lookup behaviour.
   */
  private static final int LAYOUT_ACTIVITYVIDEO = 19;

  private static final int LAYOUT_DIALOGALLEDITSTYLE = 20;

  private static final int LAYOUT_DIALOGCHANGEEDITSTYLE = 21;

  private static final int LAYOUT_DIALOGCHANGESUCCESSSTYLE = 22;

  private static final int LAYOUT_DIALOGCOMPRESSEDITRECORDSTYLE = 23;

  private static final int LAYOUT_DIALOGCOMPRESSEDITSTYLE = 24;

  private static final int LAYOUT_DIALOGCREATEPDFNAMESTYLE = 25;

  private static final int LAYOUT_DIALOGDECOMPRESSEDITSTYLE = 26;

  private static final int LAYOUT_DIALOGDELETESTYLE = 27;

  private static final int LAYOUT_DIALOGRENAMESTYLE = 28;

  private static final int LAYOUT_DIALOGSCANEDITSTYLE = 29;

  private static final int LAYOUT_FRAGMENTCOMPRESS = 30;

  private static final int LAYOUT_FRAGMENTDECOMPRESS = 31;

  private static final int LAYOUT_FRAGMENTFILECHANGE = 32;

  private static final int LAYOUT_FRAGMENTFILECOMPRESS = 33;

  private static final int LAYOUT_FRAGMENTFILEDECOMPRESS = 34;

  private static final int LAYOUT_FRAGMENTFILESCAN = 35;

  private static final int LAYOUT_FRAGMENTHOME = 36;

  private static final int LAYOUT_ITEMCOMPRESSSTYLE = 37;

  private static final int LAYOUT_ITEMRVCHANGERECORDSTYLE = 38;

  private static final int LAYOUT_ITEMRVCHOOSEPHOTOSTYLE = 39;

  private static final int LAYOUT_ITEMRVDECOMPRESSRECORDSTYLE = 40;

  private static final int LAYOUT_ITEMRVIMG2PDFSTYLE = 41;

  private static final int LAYOUT_ITEMRVPDF2IMGSTYLE = 42;

  private static final int LAYOUT_ITEMRVSCANSTYLE = 43;

  private static final int LAYOUT_LAYOUTDECOMPRESSTAB = 44;

  /**
   * Keyed by the R.layout resource id, valued by the local constant above. The initial capacity of
   * 44 matches the number of entries put in the static block, so the backing arrays need not grow
   * while it is filled. For example, R.layout.activity_home maps to 7 and
   * R.layout.layout_decompress_tab maps to 44.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(44);

  static {
    // Each of the 44 local constants is registered exactly once here. Adding a layout takes four
    // matching edits: a new constant, a put in this block, a case in getDataBinder, and a tag
    // entry in InnerLayoutIdLookup. If one is left out, that layout either yields null or cannot
    // be resolved from its tag.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_audio, LAYOUT_ACTIVITYAUDIO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_choose_pic, LAYOUT_ACTIVITYCHOOSEPIC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_compress, LAYOUT_ACTIVITYCOMPRESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_compress_set, LAYOUT_ACTIVITYCOMPRESSSET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_decompress_set, LAYOUT_ACTIVITYDECOMPRESSSET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_doc, LAYOUT_ACTIVITYDOC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_home, LAYOUT_ACTIVITYHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_image2_pdf, LAYOUT_ACTIVITYIMAGE2PDF);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_mine, LAYOUT_ACTIVITYMINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_pdf2_img, LAYOUT_ACTIVITYPDF2IMG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_picture, LAYOUT_ACTIVITYPICTURE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_qqfolder, LAYOUT_ACTIVITYQQFOLDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_query_file, LAYOUT_ACTIVITYQUERYFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_setting, LAYOUT_ACTIVITYSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_shoot, LAYOUT_ACTIVITYSHOOT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_shoot_preview, LAYOUT_ACTIVITYSHOOTPREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_shoot_result, LAYOUT_ACTIVITYSHOOTRESULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_shoot_translate, LAYOUT_ACTIVITYSHOOTTRANSLATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_video, LAYOUT_ACTIVITYVIDEO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_all_edit_style, LAYOUT_DIALOGALLEDITSTYLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_change_edit_style, LAYOUT_DIALOGCHANGEEDITSTYLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_change_success_style, LAYOUT_DIALOGCHANGESUCCESSSTYLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_compress_edit_record_style, LAYOUT_DIALOGCOMPRESSEDITRECORDSTYLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_compress_edit_style, LAYOUT_DIALOGCOMPRESSEDITSTYLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_create_pdf_name_style, LAYOUT_DIALOGCREATEPDFNAMESTYLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_decompress_edit_style, LAYOUT_DIALOGDECOMPRESSEDITSTYLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_delete_style, LAYOUT_DIALOGDELETESTYLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_rename_style, LAYOUT_DIALOGRENAMESTYLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_scan_edit_style, LAYOUT_DIALOGSCANEDITSTYLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_compress, LAYOUT_FRAGMENTCOMPRESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_decompress, LAYOUT_FRAGMENTDECOMPRESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_file_change, LAYOUT_FRAGMENTFILECHANGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_file_compress, LAYOUT_FRAGMENTFILECOMPRESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_file_decompress, LAYOUT_FRAGMENTFILEDECOMPRESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_file_scan, LAYOUT_FRAGMENTFILESCAN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home, LAYOUT_FRAGMENTHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_compress_style, LAYOUT_ITEMCOMPRESSSTYLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_rv_change_record_style, LAYOUT_ITEMRVCHANGERECORDSTYLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_rv_choose_photo_style, LAYOUT_ITEMRVCHOOSEPHOTOSTYLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_rv_decompress_record_style, LAYOUT_ITEMRVDECOMPRESSRECORDSTYLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_rv_img_2_pdf_style, LAYOUT_ITEMRVIMG2PDFSTYLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_rv_pdf_2_img_style, LAYOUT_ITEMRVPDF2IMGSTYLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_rv_scan_style, LAYOUT_ITEMRVSCANSTYLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_decompress_tab, LAYOUT_LAYOUTDECOMPRESSTAB);
  }

  /**
   * Builds a fresh list on every call, holding one new mapper instance for each dependency module.
   * The initial capacity of 15 equals the number of add calls below, so the list never resizes.
   * Order follows the add calls, with the library's base-adapters mapper first.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(15);
    // Mapper for the data binding library's own base adapters, listed ahead of the module mappers
    // that follow.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.valtaza.common.res.DataBinderMapperImpl());
    result.add(new com.valtaza.imgedit.DataBinderMapperImpl());
    result.add(new com.valtaza.imgocr.DataBinderMapperImpl());
    result.add(new com.valtaza.more.DataBinderMapperImpl());
    result.add(new com.valtaza.pdf.lib.DataBinderMapperImpl());
    result.add(new com.valtaza.picselect.DataBinderMapperImpl());
    result.add(new com.valtaza.translator.DataBinderMapperImpl());
    result.add(new stark.ad.gromore.DataBinderMapperImpl());
    result.add(new stark.ad.hw.DataBinderMapperImpl());
    result.add(new stark.ad.ks.DataBinderMapperImpl());
    result.add(new stark.app.adbd.DataBinderMapperImpl());
    result.add(new stark.common.api.DataBinderMapperImpl());
    result.add(new stark.common.basic.DataBinderMapperImpl());
    result.add(new stark.common.core.DataBinderMapperImpl());
    // The caller owns the returned list; no field of this class keeps a reference to it.
    return result;
  }

  /**
   * Builds a binding for a single-root layout. The resource id is translated to a local constant;
   * an unknown id returns null without the view being inspected. A known id needs the root view to
   * carry a tag, and that tag must equal "layout/<name>_0" for the same layout. For example,
   * layoutId R.layout.activity_home becomes 7, which selects the activity_home case; a tag of
   * "layout/activity_home_0" then yields a new ActivityHomeBindingImpl. Any other tag throws.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout id that is not registered in this mapper comes back as 0 rather than throwing.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only ids registered in the static block pass this test. For every other id the method skips
    // the tag check and falls through to return null.
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to belong here, so views from other layouts
      // are never required to carry a tag.
      final Object tag = view.getTag();
      if(tag == null) {
        // A known layout whose root has no tag is an error, not a null result. The caller gets a
        // RuntimeException instead of a binding.
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts exactly one tag string and throws IllegalArgumentException with the
      // received tag otherwise. A view from another layout, or a tag of another type, therefore
      // fails loudly instead of being bound to the wrong class. Every case returns or throws, so
      // none falls through into the next.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYAUDIO: {
          // equals is called on the string literal, so a tag that is not a String compares false
          // and reaches the throw below instead of raising a ClassCastException.
          if ("layout/activity_audio_0".equals(tag)) {
            return new ActivityAudioBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_audio is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCHOOSEPIC: {
          if ("layout/activity_choose_pic_0".equals(tag)) {
            return new ActivityChoosePicBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_choose_pic is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCOMPRESS: {
          if ("layout/activity_compress_0".equals(tag)) {
            return new ActivityCompressBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_compress is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCOMPRESSSET: {
          if ("layout/activity_compress_set_0".equals(tag)) {
            return new ActivityCompressSetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_compress_set is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDECOMPRESSSET: {
          if ("layout/activity_decompress_set_0".equals(tag)) {
            return new ActivityDecompressSetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_decompress_set is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDOC: {
          if ("layout/activity_doc_0".equals(tag)) {
            return new ActivityDocBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_doc is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYHOME: {
          if ("layout/activity_home_0".equals(tag)) {
            return new ActivityHomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_home is invalid. Received: " + tag);
        }
        // The tag string keeps the resource name exactly as written, including "image2_pdf". It
        // must match the key used for this layout in InnerLayoutIdLookup character for character.
        case  LAYOUT_ACTIVITYIMAGE2PDF: {
          if ("layout/activity_image2_pdf_0".equals(tag)) {
            return new ActivityImage2PdfBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_image2_pdf is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMINE: {
          if ("layout/activity_mine_0".equals(tag)) {
            return new ActivityMineBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_mine is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPDF2IMG: {
          if ("layout/activity_pdf2_img_0".equals(tag)) {
            return new ActivityPdf2ImgBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_pdf2_img is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPICTURE: {
          if ("layout/activity_picture_0".equals(tag)) {
            return new ActivityPictureBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_picture is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYQQFOLDER: {
          if ("layout/activity_qqfolder_0".equals(tag)) {
            return new ActivityQqfolderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_qqfolder is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYQUERYFILE: {
          if ("layout/activity_query_file_0".equals(tag)) {
            return new ActivityQueryFileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_query_file is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTING: {
          if ("layout/activity_setting_0".equals(tag)) {
            return new ActivitySettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSHOOT: {
          if ("layout/activity_shoot_0".equals(tag)) {
            return new ActivityShootBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_shoot is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSHOOTPREVIEW: {
          if ("layout/activity_shoot_preview_0".equals(tag)) {
            return new ActivityShootPreviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_shoot_preview is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSHOOTRESULT: {
          if ("layout/activity_shoot_result_0".equals(tag)) {
            return new ActivityShootResultBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_shoot_result is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSHOOTTRANSLATE: {
          if ("layout/activity_shoot_translate_0".equals(tag)) {
            return new ActivityShootTranslateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_shoot_translate is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVIDEO: {
          if ("layout/activity_video_0".equals(tag)) {
            return new ActivityVideoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_video is invalid. Received: " + tag);
        }
        // Dialog layouts follow the same single-tag rule as the activities above. Each one accepts
        // only its own "layout/<name>_0" string.
        case  LAYOUT_DIALOGALLEDITSTYLE: {
          if ("layout/dialog_all_edit_style_0".equals(tag)) {
            return new DialogAllEditStyleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_all_edit_style is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGCHANGEEDITSTYLE: {
          if ("layout/dialog_change_edit_style_0".equals(tag)) {
            return new DialogChangeEditStyleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_change_edit_style is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGCHANGESUCCESSSTYLE: {
          if ("layout/dialog_change_success_style_0".equals(tag)) {
            return new DialogChangeSuccessStyleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_change_success_style is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGCOMPRESSEDITRECORDSTYLE: {
          if ("layout/dialog_compress_edit_record_style_0".equals(tag)) {
            return new DialogCompressEditRecordStyleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_compress_edit_record_style is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGCOMPRESSEDITSTYLE: {
          if ("layout/dialog_compress_edit_style_0".equals(tag)) {
            return new DialogCompressEditStyleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_compress_edit_style is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGCREATEPDFNAMESTYLE: {
          if ("layout/dialog_create_pdf_name_style_0".equals(tag)) {
            return new DialogCreatePdfNameStyleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_create_pdf_name_style is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGDECOMPRESSEDITSTYLE: {
          if ("layout/dialog_decompress_edit_style_0".equals(tag)) {
            return new DialogDecompressEditStyleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_decompress_edit_style is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGDELETESTYLE: {
          if ("layout/dialog_delete_style_0".equals(tag)) {
            return new DialogDeleteStyleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_delete_style is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGRENAMESTYLE: {
          if ("layout/dialog_rename_style_0".equals(tag)) {
            return new DialogRenameStyleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_rename_style is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGSCANEDITSTYLE: {
          if ("layout/dialog_scan_edit_style_0".equals(tag)) {
            return new DialogScanEditStyleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_scan_edit_style is invalid. Received: " + tag);
        }
        // Fragment layouts are handled the same way; the local constants 30 to 36 select these
        // cases.
        case  LAYOUT_FRAGMENTCOMPRESS: {
          if ("layout/fragment_compress_0".equals(tag)) {
            return new FragmentCompressBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_compress is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDECOMPRESS: {
          if ("layout/fragment_decompress_0".equals(tag)) {
            return new FragmentDecompressBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_decompress is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFILECHANGE: {
          if ("layout/fragment_file_change_0".equals(tag)) {
            return new FragmentFileChangeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_file_change is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFILECOMPRESS: {
          if ("layout/fragment_file_compress_0".equals(tag)) {
            return new FragmentFileCompressBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_file_compress is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFILEDECOMPRESS: {
          if ("layout/fragment_file_decompress_0".equals(tag)) {
            return new FragmentFileDecompressBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_file_decompress is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFILESCAN: {
          if ("layout/fragment_file_scan_0".equals(tag)) {
            return new FragmentFileScanBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_file_scan is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOME: {
          if ("layout/fragment_home_0".equals(tag)) {
            return new FragmentHomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
        }
        // List-item layouts are matched by tag in the same way. Every newly inflated item root
        // must carry its own tag for the check to pass.
        case  LAYOUT_ITEMCOMPRESSSTYLE: {
          if ("layout/item_compress_style_0".equals(tag)) {
            return new ItemCompressStyleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_compress_style is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMRVCHANGERECORDSTYLE: {
          if ("layout/item_rv_change_record_style_0".equals(tag)) {
            return new ItemRvChangeRecordStyleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_rv_change_record_style is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMRVCHOOSEPHOTOSTYLE: {
          if ("layout/item_rv_choose_photo_style_0".equals(tag)) {
            return new ItemRvChoosePhotoStyleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_rv_choose_photo_style is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMRVDECOMPRESSRECORDSTYLE: {
          if ("layout/item_rv_decompress_record_style_0".equals(tag)) {
            return new ItemRvDecompressRecordStyleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_rv_decompress_record_style is invalid. Received: " + tag);
        }
        // The resource name here contains underscores around the 2 ("img_2_pdf"), unlike the
        // activity layout "image2_pdf". The tag has to reproduce that exactly, or this case
        // throws.
        case  LAYOUT_ITEMRVIMG2PDFSTYLE: {
          if ("layout/item_rv_img_2_pdf_style_0".equals(tag)) {
            return new ItemRvImg2PdfStyleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_rv_img_2_pdf_style is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMRVPDF2IMGSTYLE: {
          if ("layout/item_rv_pdf_2_img_style_0".equals(tag)) {
            return new ItemRvPdf2ImgStyleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_rv_pdf_2_img_style is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMRVSCANSTYLE: {
          if ("layout/item_rv_scan_style_0".equals(tag)) {
            return new ItemRvScanStyleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_rv_scan_style is invalid. Received: " + tag);
        }
        // Last case, for local id 44. A layout constant added above without a case here would pass
        // the > 0 test, find no matching case, and return null.
        case  LAYOUT_LAYOUTDECOMPRESSTAB: {
          if ("layout/layout_decompress_tab_0".equals(tag)) {
            return new LayoutDecompressTabBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_decompress_tab is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for ids this mapper does not register. A null result means this mapper has no
    // binding for that id.
    return null;
  }

  /**
   * Multi-root variant. A null or empty array returns null at once. For a known layout it only
   * checks that the first view is tagged, throwing if it is not. In every other case it returns
   * null, and no layout here is matched in this overload.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      // The empty-array guard comes before views[0] is read, so an empty array cannot cause an
      // index error.
      return null;
    }
    // Uses the same table and the same "> 0 means registered" rule as the single-view overload.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Every path that does not throw ends here, including a known layout with a tagged first view.
    return null;
  }

  /**
   * Reverse lookup from a tag string to the R.layout resource id, not to the local constant. A
   * null tag and an unknown tag both give 0, the same "not found" value the SparseIntArray lookup
   * uses. For example, "layout/fragment_home_0" returns R.layout.fragment_home, while
   * "layout/fragment_home_1" returns 0.
   */
  @Override
  public int getLayoutId(String tag) {
    // HashMap would accept a null key, but returning early keeps a null tag from ever reaching the
    // table and gives 0 directly.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The Integer is unboxed only after the null check; unboxing a missing value would throw a
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Translates a binding-variable id into its name. Only id 0 is registered, so 0 gives "_all" and
   * any other id gives null, which is what SparseArray.get returns for a missing key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Table of binding-variable names, keyed by numeric id. It is sized for its single entry.
   */
  public static class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      // Id 0 is named "_all"; it is the only variable name this mapper can report.
      sKeys.put(0, "_all");
    }
  }

  /**
   * Tag-to-resource-id table read by getLayoutId. With a requested capacity of 44, HashMap rounds
   * the table up to 64 buckets with a resize threshold of 48 (64 × 0.75), so the 44 entries are
   * stored without a rehash.
   */
  public static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(44);

    static {
      // Keys must be exactly the tag strings checked in getDataBinder, one per layout. A layout
      // whose tag is missing here can still be bound from its view, but getLayoutId returns 0 for
      // its tag.
      sKeys.put("layout/activity_audio_0", R.layout.activity_audio);
      sKeys.put("layout/activity_choose_pic_0", R.layout.activity_choose_pic);
      sKeys.put("layout/activity_compress_0", R.layout.activity_compress);
      sKeys.put("layout/activity_compress_set_0", R.layout.activity_compress_set);
      sKeys.put("layout/activity_decompress_set_0", R.layout.activity_decompress_set);
      sKeys.put("layout/activity_doc_0", R.layout.activity_doc);
      sKeys.put("layout/activity_home_0", R.layout.activity_home);
      sKeys.put("layout/activity_image2_pdf_0", R.layout.activity_image2_pdf);
      sKeys.put("layout/activity_mine_0", R.layout.activity_mine);
      sKeys.put("layout/activity_pdf2_img_0", R.layout.activity_pdf2_img);
      sKeys.put("layout/activity_picture_0", R.layout.activity_picture);
      sKeys.put("layout/activity_qqfolder_0", R.layout.activity_qqfolder);
      sKeys.put("layout/activity_query_file_0", R.layout.activity_query_file);
      sKeys.put("layout/activity_setting_0", R.layout.activity_setting);
      sKeys.put("layout/activity_shoot_0", R.layout.activity_shoot);
      sKeys.put("layout/activity_shoot_preview_0", R.layout.activity_shoot_preview);
      sKeys.put("layout/activity_shoot_result_0", R.layout.activity_shoot_result);
      sKeys.put("layout/activity_shoot_translate_0", R.layout.activity_shoot_translate);
      sKeys.put("layout/activity_video_0", R.layout.activity_video);
      sKeys.put("layout/dialog_all_edit_style_0", R.layout.dialog_all_edit_style);
      sKeys.put("layout/dialog_change_edit_style_0", R.layout.dialog_change_edit_style);
      sKeys.put("layout/dialog_change_success_style_0", R.layout.dialog_change_success_style);
      sKeys.put("layout/dialog_compress_edit_record_style_0", R.layout.dialog_compress_edit_record_style);
      sKeys.put("layout/dialog_compress_edit_style_0", R.layout.dialog_compress_edit_style);
      sKeys.put("layout/dialog_create_pdf_name_style_0", R.layout.dialog_create_pdf_name_style);
      sKeys.put("layout/dialog_decompress_edit_style_0", R.layout.dialog_decompress_edit_style);
      sKeys.put("layout/dialog_delete_style_0", R.layout.dialog_delete_style);
      sKeys.put("layout/dialog_rename_style_0", R.layout.dialog_rename_style);
      sKeys.put("layout/dialog_scan_edit_style_0", R.layout.dialog_scan_edit_style);
      sKeys.put("layout/fragment_compress_0", R.layout.fragment_compress);
      sKeys.put("layout/fragment_decompress_0", R.layout.fragment_decompress);
      sKeys.put("layout/fragment_file_change_0", R.layout.fragment_file_change);
      sKeys.put("layout/fragment_file_compress_0", R.layout.fragment_file_compress);
      sKeys.put("layout/fragment_file_decompress_0", R.layout.fragment_file_decompress);
      sKeys.put("layout/fragment_file_scan_0", R.layout.fragment_file_scan);
      sKeys.put("layout/fragment_home_0", R.layout.fragment_home);
      sKeys.put("layout/item_compress_style_0", R.layout.item_compress_style);
      sKeys.put("layout/item_rv_change_record_style_0", R.layout.item_rv_change_record_style);
      sKeys.put("layout/item_rv_choose_photo_style_0", R.layout.item_rv_choose_photo_style);
      sKeys.put("layout/item_rv_decompress_record_style_0", R.layout.item_rv_decompress_record_style);
      sKeys.put("layout/item_rv_img_2_pdf_style_0", R.layout.item_rv_img_2_pdf_style);
      sKeys.put("layout/item_rv_pdf_2_img_style_0", R.layout.item_rv_pdf_2_img_style);
      sKeys.put("layout/item_rv_scan_style_0", R.layout.item_rv_scan_style);
      // Final entry, for the tab layout. That brings the count to 44, matching both the capacity
      // above and the size of INTERNAL_LAYOUT_ID_LOOKUP.
      sKeys.put("layout/layout_decompress_tab_0", R.layout.layout_decompress_tab);
    }
  }
}
