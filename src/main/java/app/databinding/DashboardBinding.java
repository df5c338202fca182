/*
 * Holds the views of one dashboard layout as public final fields. A concrete subclass passes every
 * view, in a fixed order, to the protected constructor. The constructor stores each view once and
 * hands the component, root and field count to ViewDataBinding. Three constructor slots are
 * accepted but never stored. Three more fields are set at the end to views already held under
 * other names, so each alias and its source refer to one and the same view object. The class has
 * no binding logic of its own; it only keeps these references for callers to read directly.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.view.TypefaceTextView;

/**
 * Base binding holding the views of the dashboard layout.
 */
public abstract class DashboardBinding extends ViewDataBinding {

	// -----------------------------
	// Cards
	// -----------------------------

	public final CardView cardReport;
	/**
	 * Each card field, like every field in this class, is final and is set exactly once in the
	 * constructor from the argument in the matching position; callers read it directly, for
	 * example binding.cardTrack.
	 */
	public final CardView cardTrack;
	public final CardView cardNews;
	public final CardView cardEvents;
	public final CardView cardPayments;
	public final CardView cardProfile;
	public final CardView cardHelp;

	// -----------------------------
	// Icons
	// -----------------------------

	public final AppCompatImageView iconReport;
	/**
	 * The icon fields are filled from the constructor arguments that follow the seven CardView
	 * parameters, in the same order as they are declared here.
	 */
	public final AppCompatImageView iconTrack;
	public final AppCompatImageView iconNews;
	public final AppCompatImageView iconEvents;
	public final AppCompatImageView iconPayments;
	public final AppCompatImageView iconProfile;
	public final AppCompatImageView iconHelp;

	/**
	 * iconSettings is also exposed as iconMore. Both names refer to one view, and a View keeps a
	 * single OnClickListener, so a listener set through either name replaces the one set through
	 * the other.
	 */
	public final AppCompatImageView iconSettings;
	public final AppCompatImageView iconSearch;
	public final AppCompatImageView iconMenu;
	public final AppCompatImageView iconNotifications;
	/**
	 * In the constructor, iconBack sits between two parameters that are not stored, an ImageView
	 * before it and an ImageButton after it. A subclass must still pass a value in each of those
	 * slots so that the later arguments stay aligned.
	 */
	public final AppCompatImageView iconBack;

	// -----------------------------
	// Layouts
	// -----------------------------

	public final LinearLayoutCompat layoutTop;
	/**
	 * The layout and frame fields mix LinearLayoutCompat and FrameLayout, and the constructor
	 * assigns them in declaration order. Neighbouring parameters often share a type, so a swapped
	 * argument in a subclass still compiles but binds the wrong container.
	 */
	public final FrameLayout frameMain;

	public final LinearLayoutCompat layoutMiddle;
	public final LinearLayoutCompat layoutBottom;

	public final FrameLayout frameBanner;
	public final LinearLayoutCompat layoutRowOne;
	public final FrameLayout framePanel;

	public final FrameLayout frameFooter;
	/**
	 * frameHeader is also reachable as headerRowThree. Both fields hold the same FrameLayout, so a
	 * change to visibility or children made through one is seen through the other.
	 */
	public final FrameLayout frameHeader;

	public final LinearLayoutCompat layoutRowTwo;
	public final LinearLayoutCompat layoutRowThree;
	public final LinearLayoutCompat layoutRowFour;
	public final LinearLayoutCompat layoutRowFive;
	public final LinearLayoutCompat layoutRowSix;

	public final FrameLayout frameTiles;
	public final FrameLayout frameStats;
	public final LinearLayoutCompat layoutStats;

	public final LinearLayoutCompat layoutActions;
	public final LinearLayoutCompat layoutSummary;
	public final LinearLayoutCompat layoutDetails;

	public final LinearLayoutCompat layoutFilters;
	public final LinearLayoutCompat layoutSearch;
	public final FrameLayout frameSearch;

	public final LinearLayoutCompat layoutHistory;
	public final LinearLayoutCompat layoutAlerts;
	public final LinearLayoutCompat layoutNotes;

	public final LinearLayoutCompat layoutExtras;
	public final FrameLayout frameExtras;
	public final LinearLayoutCompat layoutFooter;

	public final FrameLayout frameProgress;
	public final LinearLayoutCompat layoutProgress;
	public final FrameLayout frameOverlay;
	public final LinearLayoutCompat layoutOverlay;

	public final LinearLayoutCompat layoutToolbar;
	public final LinearLayoutCompat layoutPanel;
	public final LinearLayoutCompat layoutSheet;
	public final FrameLayout frameSheet;
	public final LinearLayoutCompat layoutContent;

	// -----------------------------
	// Lists
	// -----------------------------

	public final RecyclerView listRecent;
	/**
	 * The lists are stored exactly as given. Nothing in this class sets an adapter or layout
	 * manager, so each RecyclerView shows nothing until a caller attaches them.
	 */
	public final RecyclerView listNearby;
	public final RecyclerView listPopular;
	public final RecyclerView listFeatured;
	public final RecyclerView listAll;

	public final RecyclerView listCategories;
	public final RecyclerView listComments;
	public final RecyclerView listMedia;

	// -----------------------------
	// Texts
	// -----------------------------

	public final TypefaceTextView titleMain;
	/**
	 * In the constructor, subtitle comes right after an unstored FrameLayout parameter that
	 * follows titleMain. Every text view after that point keeps its position only if that slot is
	 * filled.
	 */
	public final TypefaceTextView subtitle;

	public final TypefaceTextView labelReport;
	public final TypefaceTextView labelTrack;
	public final TypefaceTextView labelNews;
	public final TypefaceTextView labelEvents;
	public final TypefaceTextView labelPayments;
	public final TypefaceTextView labelProfile;
	public final TypefaceTextView labelHelp;

	public final TypefaceTextView labelSettings;
	/**
	 * labelSearch doubles as labelHouseNumber. Text set through either name lands on this one
	 * TypefaceTextView, so the two names can never show different values.
	 */
	public final TypefaceTextView labelSearch;

	/**
	 * Every label field from here on is a TypefaceTextView, so constructor order is the only thing
	 * that ties each one to its view; the compiler cannot catch a swap.
	 */
	public final TypefaceTextView labelCount;
	public final TypefaceTextView labelDate;
	public final TypefaceTextView labelStatus;
	public final TypefaceTextView labelAmount;
	public final TypefaceTextView labelTotal;

	public final TypefaceTextView labelName;
	public final TypefaceTextView labelAddress;
	public final TypefaceTextView labelPhone;
	public final TypefaceTextView labelEmail;

	public final TypefaceTextView labelNotes;
	public final TypefaceTextView labelTime;
	public final TypefaceTextView labelType;

	// -----------------------------
	// Values
	// -----------------------------

	public final TypefaceTextView valueOne;
	/**
	 * valueOne through valueFourteen are fourteen text views passed as the last constructor
	 * arguments, in number order. A subclass that passes too few will not compile, but one with
	 * shifted arguments binds the values to the wrong slots.
	 */
	public final TypefaceTextView valueTwo;
	public final TypefaceTextView valueThree;
	public final TypefaceTextView valueFour;
	public final TypefaceTextView valueFive;
	public final TypefaceTextView valueSix;
	public final TypefaceTextView valueSeven;
	public final TypefaceTextView valueEight;
	public final TypefaceTextView valueNine;
	public final TypefaceTextView valueTen;
	public final TypefaceTextView valueEleven;
	public final TypefaceTextView valueTwelve;
	public final TypefaceTextView valueThirteen;
	public final TypefaceTextView valueFourteen;

	/**
	 * Stores the bound views of the layout; views that are not kept as fields are ignored.
	 *
	 * @param bindingComponent the data binding component.
	 * @param root             the root view of the layout.
	 * @param localFieldCount  number of observable local fields.
	 */
	// VBDDetailActivity reaches these views under the names below: the family-card header (second
	// card), the Mix card's arrow and the house-number text.
	public final FrameLayout headerRowThree;
	/**
	 * Holds the same view as iconSettings; it is assigned from that field, not from a constructor
	 * argument.
	 */
	public final AppCompatImageView iconMore;
	/**
	 * Holds the same view as labelSearch; it has no constructor parameter of its own.
	 */
	public final TypefaceTextView labelHouseNumber;

	/**
	 * Takes the component, root and observable-field count first, then one argument per view in a
	 * fixed order. Three of the slots, an ImageView, an ImageButton and a FrameLayout, are
	 * accepted only to keep positions aligned and are then dropped.
	 */
	protected DashboardBinding(Object bindingComponent,
							   View root,
							   int localFieldCount,
							   CardView cardReport,
							   CardView cardTrack,
							   CardView cardNews,
							   CardView cardEvents,
							   CardView cardPayments,
							   CardView cardProfile,
							   CardView cardHelp,
							   AppCompatImageView iconReport,
							   AppCompatImageView iconTrack,
							   AppCompatImageView iconNews,
							   AppCompatImageView iconEvents,
							   AppCompatImageView iconPayments,
							   AppCompatImageView iconProfile,
							   AppCompatImageView iconHelp,
							   AppCompatImageView iconSettings,
							   AppCompatImageView iconSearch,
							   AppCompatImageView iconMenu,
							   AppCompatImageView iconNotifications,
							   ImageView ignored1,            // not stored
							   AppCompatImageView iconBack,
							   ImageButton ignored2,          // not stored
							   LinearLayoutCompat layoutTop,
							   FrameLayout frameMain,
							   LinearLayoutCompat layoutMiddle,
							   LinearLayoutCompat layoutBottom,
							   FrameLayout frameBanner,
							   LinearLayoutCompat layoutRowOne,
							   FrameLayout framePanel,
							   FrameLayout frameFooter,
							   FrameLayout frameHeader,
							   LinearLayoutCompat layoutRowTwo,
							   LinearLayoutCompat layoutRowThree,
							   LinearLayoutCompat layoutRowFour,
							   LinearLayoutCompat layoutRowFive,
							   LinearLayoutCompat layoutRowSix,
							   FrameLayout frameTiles,
							   FrameLayout frameStats,
							   LinearLayoutCompat layoutStats,
							   LinearLayoutCompat layoutActions,
							   LinearLayoutCompat layoutSummary,
							   LinearLayoutCompat layoutDetails,
							   LinearLayoutCompat layoutFilters,
							   LinearLayoutCompat layoutSearch,
							   FrameLayout frameSearch,
							   LinearLayoutCompat layoutHistory,
							   LinearLayoutCompat layoutAlerts,
							   LinearLayoutCompat layoutNotes,
							   LinearLayoutCompat layoutExtras,
							   FrameLayout frameExtras,
							   LinearLayoutCompat layoutFooter,
							   FrameLayout frameProgress,
							   LinearLayoutCompat layoutProgress,
							   FrameLayout frameOverlay,
							   LinearLayoutCompat layoutOverlay,
							   LinearLayoutCompat layoutToolbar,
							   LinearLayoutCompat layoutPanel,
							   LinearLayoutCompat layoutSheet,
							   FrameLayout frameSheet,
							   LinearLayoutCompat layoutContent,
							   RecyclerView listRecent,
							   RecyclerView listNearby,
							   RecyclerView listPopular,
							   RecyclerView listFeatured,
							   RecyclerView listAll,
							   RecyclerView listCategories,
							   RecyclerView listComments,
							   RecyclerView listMedia,
							   TypefaceTextView titleMain,
							   FrameLayout ignored3,          // not stored
							   TypefaceTextView subtitle,
							   TypefaceTextView labelReport,
							   TypefaceTextView labelTrack,
							   TypefaceTextView labelNews,
							   TypefaceTextView labelEvents,
							   TypefaceTextView labelPayments,
							   TypefaceTextView labelProfile,
							   TypefaceTextView labelHelp,
							   TypefaceTextView labelSettings,
							   TypefaceTextView labelSearch,
							   TypefaceTextView labelCount,
							   TypefaceTextView labelDate,
							   TypefaceTextView labelStatus,
							   TypefaceTextView labelAmount,
							   TypefaceTextView labelTotal,
							   TypefaceTextView labelName,
							   TypefaceTextView labelAddress,
							   TypefaceTextView labelPhone,
							   TypefaceTextView labelEmail,
							   TypefaceTextView labelNotes,
							   TypefaceTextView labelTime,
							   TypefaceTextView labelType,
							   TypefaceTextView valueOne,
							   TypefaceTextView valueTwo,
							   TypefaceTextView valueThree,
							   TypefaceTextView valueFour,
							   TypefaceTextView valueFive,
							   TypefaceTextView valueSix,
							   TypefaceTextView valueSeven,
							   TypefaceTextView valueEight,
							   TypefaceTextView valueNine,
							   TypefaceTextView valueTen,
							   TypefaceTextView valueEleven,
							   TypefaceTextView valueTwelve,
							   TypefaceTextView valueThirteen,
							   TypefaceTextView valueFourteen) {
		// The base ViewDataBinding receives only the component, root and count; the view
		// references are this class's own state.
		super(bindingComponent, root, localFieldCount);

		// Every final field must be assigned on this path or the class will not compile. Adding a
		// field therefore means adding both a parameter in the right position and an assignment
		// here.
		this.cardReport = cardReport;
		this.cardTrack = cardTrack;
		this.cardNews = cardNews;
		this.cardEvents = cardEvents;
		this.cardPayments = cardPayments;
		this.cardProfile = cardProfile;
		this.cardHelp = cardHelp;

		this.iconReport = iconReport;
		this.iconTrack = iconTrack;
		this.iconNews = iconNews;
		this.iconEvents = iconEvents;
		this.iconPayments = iconPayments;
		this.iconProfile = iconProfile;
		this.iconHelp = iconHelp;

		this.iconSettings = iconSettings;
		this.iconSearch = iconSearch;
		this.iconMenu = iconMenu;
		this.iconNotifications = iconNotifications;
		this.iconBack = iconBack;

		this.layoutTop = layoutTop;
		this.frameMain = frameMain;

		this.layoutMiddle = layoutMiddle;
		this.layoutBottom = layoutBottom;

		this.frameBanner = frameBanner;
		this.layoutRowOne = layoutRowOne;
		this.framePanel = framePanel;

		this.frameFooter = frameFooter;
		this.frameHeader = frameHeader;

		this.layoutRowTwo = layoutRowTwo;
		this.layoutRowThree = layoutRowThree;
		this.layoutRowFour = layoutRowFour;
		this.layoutRowFive = layoutRowFive;
		this.layoutRowSix = layoutRowSix;

		this.frameTiles = frameTiles;
		this.frameStats = frameStats;
		this.layoutStats = layoutStats;

		this.layoutActions = layoutActions;
		this.layoutSummary = layoutSummary;
		this.layoutDetails = layoutDetails;

		this.layoutFilters = layoutFilters;
		this.layoutSearch = layoutSearch;
		this.frameSearch = frameSearch;

		this.layoutHistory = layoutHistory;
		this.layoutAlerts = layoutAlerts;
		this.layoutNotes = layoutNotes;

		this.layoutExtras = layoutExtras;
		this.frameExtras = frameExtras;
		this.layoutFooter = layoutFooter;

		this.frameProgress = frameProgress;
		this.layoutProgress = layoutProgress;
		this.frameOverlay = frameOverlay;
		this.layoutOverlay = layoutOverlay;

		this.layoutToolbar = layoutToolbar;
		this.layoutPanel = layoutPanel;
		this.layoutSheet = layoutSheet;
		this.frameSheet = frameSheet;
		this.layoutContent = layoutContent;

		// The lists are assigned in the same order as their parameters, from listRecent to
		// listMedia.
		this.listRecent = listRecent;
		this.listNearby = listNearby;
		this.listPopular = listPopular;
		this.listFeatured = listFeatured;
		this.listAll = listAll;

		this.listCategories = listCategories;
		this.listComments = listComments;
		this.listMedia = listMedia;

		this.titleMain = titleMain;
		this.subtitle = subtitle;

		this.labelReport = labelReport;
		this.labelTrack = labelTrack;
		this.labelNews = labelNews;
		this.labelEvents = labelEvents;
		this.labelPayments = labelPayments;
		this.labelProfile = labelProfile;
		this.labelHelp = labelHelp;

		this.labelSettings = labelSettings;
		this.labelSearch = labelSearch;

		this.labelCount = labelCount;
		this.labelDate = labelDate;
		this.labelStatus = labelStatus;
		this.labelAmount = labelAmount;
		this.labelTotal = labelTotal;

		this.labelName = labelName;
		this.labelAddress = labelAddress;
		this.labelPhone = labelPhone;
		this.labelEmail = labelEmail;

		this.labelNotes = labelNotes;
		this.labelTime = labelTime;
		this.labelType = labelType;

		// The fourteen value views are assigned last among the constructor arguments, just before
		// the aliases.
		this.valueOne = valueOne;
		this.valueTwo = valueTwo;
		this.valueThree = valueThree;
		this.valueFour = valueFour;
		this.valueFive = valueFive;
		this.valueSix = valueSix;
		this.valueSeven = valueSeven;
		this.valueEight = valueEight;
		this.valueNine = valueNine;
		this.valueTen = valueTen;
		this.valueEleven = valueEleven;
		this.valueTwelve = valueTwelve;
		this.valueThirteen = valueThirteen;
		this.valueFourteen = valueFourteen;
		// The three aliases read fields already assigned above, so they must stay after those
		// assignments. For example, headerRowThree ends up as the very FrameLayout instance the
		// subclass passed in the frameHeader slot.
		this.headerRowThree = this.frameHeader;
		// iconMore becomes the same iconSettings view, not a copy; there is no separate argument
		// for it.
		this.iconMore = this.iconSettings;
		// labelHouseNumber points at the labelSearch view, so writing a house number through it
		// also changes what labelSearch shows.
		this.labelHouseNumber = this.labelSearch;
	}
}
