/*
 * Builds and runs a modal SWT dialog where the user either keeps the current memory setting or
 * enters a new memory size in MB, then saves the choice and launches an external program. main
 * reads the optional "nopara" argument, asks for a language when none is set, lays out widgets
 * with sizes passed through AppUtil.scale, and runs the event loop until the shell is disposed.
 * Widgets live in static fields so listener classes, confirmSettings, restartSearch and
 * setInputsEnabled can reach them; they stay null until main creates them. When OS type is 4, an
 * extra row of index-memory controls is built, and each later use of those controls checks the
 * same condition first.
 */
package LanneLor;

import biz.AppConfig;

import com.sun.management.OperatingSystemMXBean;

import java.io.File;
import java.lang.management.ManagementFactory;

import org.apache.commons.io.FileUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import i18n.Messages;
import ui.LanguageDialog;
import ui.AppUtil;
import ui.RegionInfo;

/**
 * 显示窗口设置内存的Main程序
 * 原启动的main参数有一个参数“nopara”代表
 * 在GUI中删除“保持不变”选项，即为新门户里的该选项
 *
 */
public class MemAdminMain {

	/**
	 * Set once in main; used as the parent of message boxes and closed by restartSearch and
	 * confirmSettings to end the event loop.
	 */
	static Shell shell;														// 画面

	/**
	 * Used only for the first location calculation, which the primary-monitor centering later
	 * replaces; with a 1920x1080 display it gives (448, 156).
	 */
	private static int designWidth = 1024;									// 设计画面Width
	private static int designHeight = 768;									// 设计画面Height

	private static Button okButton;											// “确定”按钮
	static Label initMemLabel;												// 初期使用内存分配

	/**
	 * Stays null when showSkipOption is false, so main tests for null before calling isVisible.
	 */
	private static Button skipButton = null;								// “保持不变”单选按钮
	static Button addButton;												// “新的内存设置”单选按钮
	private static Text curMemText;											// 当前分配内存
	static Text incMemText;													// 新分配内存
	private static Label curMemLabel;										// “当前内存数：”
	private static Label incMemLabel;										// “新分配内存数：”
	private static Label incMbLabel;										// “MB”
	private static Label curMbLabel;										// “MB”

	/**
	 * Decides which radio button starts selected; the nopara argument forces it to false.
	 */
	static boolean skipSelected = true;                                     // "保持不变"被选?
	private static Button originMemButton;                                  // "初期值"按钮
	static boolean showSkipOption = true;                                   // 以nopara参数启动时为false
	static int counter = 0;                                                 // 超时用计数时器
	/**
	 * Cleared by deactivate.
	 */
	static boolean active = true;                                           // 保持线程启动的flag
	
	// WinSVC用
	private static Label winSvcLabel;                                // “当前Win版索引内存数：”
	/**
	 * Each WinSvc field is created only when OS type is 4 and is null otherwise.
	 */
	private static Text winSvcIndexText;                                    // 初期设定索引内存
	private static Label winSvcMbLabel1;                                    // “MB”
	private static Label winSvcIncLabel;                                    // “新分配内存数：”
	static  Text winSvcIncText;											                // 新分配内存数
	private static Label winSvcMbLabel2;                                    // “MB”
	private static Button winSvcOrigin;                                     // “初期值”

	public static void main(String[] args) {

		try {
			// Only the first argument is checked; any other value keeps both the skip option and
			// its selection.
			if (args.length > 0 && "nopara".equals(args[0])) {   // 启动参数为nopara时不显示“保持不变”选项
				showSkipOption = false;
				skipSelected = false;
			}
			// Obtains the config.xml instance before the static AppConfig getters below are read.
			AppConfig.getInstance("config.xml");
			AppUtil.displayScale = AppConfig.getDisplayScale();
			// 画面初始化
			Display display = new Display();
			shell = new Shell(display, SWT.TITLE | SWT.ON_TOP | SWT.APPLICATION_MODAL);
			// 未设定语言时让用户选择语言

			if ("none".equals(AppConfig.getLanguageSetting())) {
				String languageName = AppConfig.getLanguageName();

				LanguageDialog dialog = new LanguageDialog(shell,languageName);

				// If open returns null, equalsIgnoreCase throws, the outer catch logs it, and no
				// window is shown.
				String language = dialog.open();
				// Maps the chosen name to a language number: Japanese 1, English 2, Chinese
				// Simplified 0, Chinese Traditional 3, and any other name 2.
				if (language.equalsIgnoreCase("Japanese"))
				{
					AppConfig.setLanguage(1);
				}
				else if (language.equalsIgnoreCase("English"))
				{
					AppConfig.setLanguage(2);
				}
				else if (language.equalsIgnoreCase("Chinese Simplified"))
				{
					AppConfig.setLanguage(0);
				}
				else if (language.equalsIgnoreCase("Chinese Traditional"))
				{
					AppConfig.setLanguage(3);
				}
				else
				{
					AppConfig.setLanguage(2);
				}
				// 台湾地区选择日语时使用繁体中文
				if("Taiwan".equals(RegionInfo.region) && language.equalsIgnoreCase("Japanese"))
				{
					AppConfig.setLanguage(3);
				}
			}

			// An exception while building widgets is only logged, and main still centers and opens
			// the shell with whatever widgets were created.
			try {

				if (AppConfig.getOsType() == 4){
					// The extra 48 units of height hold the index row at y 182, which is also why
					// OK and Cancel move from y 175 to y 232.
					shell.setSize(AppUtil.scale(589), AppUtil.scale(297));
				}else
					shell.setSize(AppUtil.scale(589), AppUtil.scale(249));

				// 以设计画面尺寸计算位置
				Rectangle bounds = shell.getDisplay().getBounds();
				// Centers a 1024x768 design area rather than the real shell size; the result
				// becomes negative on displays smaller than that area.
				Point point=new Point((bounds.width-designWidth)/2,(bounds.height-designHeight)/2);
				
				// 设置画面位置
				shell.setLocation(point);
				shell.setText(translate("LanneLorTitle"));

				initMemLabel = new Label(shell, SWT.WRAP);
				initMemLabel.setBounds(AppUtil.scale(10), AppUtil.scale(10), AppUtil.scale(540), AppUtil.scale(26));
				initMemLabel.setLayoutData(new RowData(AppUtil.scale(497), AppUtil.scale(34)));
				
				// 设置标签文字
				initMemLabel.setText(translate("InitMemText"));

				// 确定按钮事件
				okButton = new Button(shell, SWT.NONE);
				// 动态变化
				if (AppConfig.getOsType() == 4) {
					okButton.setBounds(AppUtil.scale(334), AppUtil.scale(232), AppUtil.scale(104), AppUtil.scale(26));
				} else {
					okButton.setBounds(AppUtil.scale(334), AppUtil.scale(175), AppUtil.scale(104), AppUtil.scale(26));
				}
				
				okButton.addSelectionListener(new OkListener());
				// 设置确定按钮文字
				okButton.setText("OK");

				// 非nopara启动时显示“保持不变”选项
				if (showSkipOption) {
					// “保持不变”单选按钮
					skipButton = new Button(shell, SWT.RADIO);
					skipButton.addSelectionListener(new SkipListener());
					skipButton.setBounds(AppUtil.scale(13), AppUtil.scale(42), AppUtil.scale(540), AppUtil.scale(27));
					
					// 设置升级标签文字
					File skipFile = new File("unhandledFile.log");          // 判断文件是否存在
					// Stays empty when the file is absent, so the radio label is just the
					// translated text and the tooltip is empty.
					String skipFileContent = "";                            // 初始化文件内容
					if (skipFile.exists()){                                 // 若存在，则读取该文件内容
						// The colon separates the translated text from the whole file content,
						// which is read as UTF-8.
						skipFileContent = ":" + FileUtils.readFileToString(skipFile, "UTF-8");
					}
					
					skipButton.setText(translate("skipFile") + skipFileContent);
					skipButton.setToolTipText(skipFileContent);                 //设置鼠标悬停的提示框内容
				}

				// “新的内存设置”单选按钮
				addButton = new Button(shell, SWT.RADIO);
				addButton.addSelectionListener(new AddListener());
				addButton.setBounds(AppUtil.scale(13), AppUtil.scale(75), AppUtil.scale(517), AppUtil.scale(27));
				
				// 设置新的配置文字
				addButton.setText(translate("AddMem"));

				//当前分配内存label
				curMemLabel = new Label(shell, SWT.NONE);
				curMemLabel.setBounds(AppUtil.scale(13), AppUtil.scale(136), AppUtil.scale(135), AppUtil.scale(26));
				// 设置当前分配内存文字
				curMemLabel.setText(translate("CurMem"));

				//当前门户分配的内存
				curMemText = new Text(shell, SWT.BORDER);
				curMemText.setBounds(AppUtil.scale(148), AppUtil.scale(137), AppUtil.scale(66), AppUtil.scale(26));
				// A value of 0 is shown as the translated initial-value text instead of a number.
				int curMem = AppConfig.getInstance("config.xml").getJvmMemory();                                 //获取当前分配内存
				String curMemStr = "";
				if(curMem == 0){                                                //0代表不明
					curMemStr = translate("InitJVMMem");                        // 初期值
				} else {
					curMemStr = String.valueOf(curMem);
				}
				curMemText.setText(curMemStr);
				// Display only; the user types the new value into incMemText.
				curMemText.setEditable(false);

				// 以后门户要分配的内存
				incMemLabel = new Label(shell, SWT.NONE);
				incMemLabel.setBounds(AppUtil.scale(260), AppUtil.scale(136), AppUtil.scale(98), AppUtil.scale(26));
				
				// 设置分配内存说明文字
				incMemLabel.setText(translate("IncMem"));

				// 以后门户要分配的内存值文本框
				incMemText = new Text(shell, SWT.BORDER);
				incMemText.setBounds(AppUtil.scale(362), AppUtil.scale(136), AppUtil.scale(60), AppUtil.scale(26));
				incMemText.addFocusListener(new InitMemFocusListener());


				//取消按钮的事件
				Button cancelButton = new Button(shell, SWT.NONE);
				cancelButton.addSelectionListener(new CancelListener());
				// 设置取消按钮文字
				cancelButton.setText(translate("Cancel"));
				
				// 按钮动态改变方案
				if (AppConfig.getOsType() == 4) {
					cancelButton.setBounds(AppUtil.scale(446), AppUtil.scale(232), AppUtil.scale(104), AppUtil.scale(26));
				} else {
					cancelButton.setBounds(AppUtil.scale(446), AppUtil.scale(175), AppUtil.scale(104), AppUtil.scale(26));
				}

				//以后门户要分配的内存的单位mb
				incMbLabel = new Label(shell, SWT.NONE);
				incMbLabel.setText("MB");
				incMbLabel.setBounds(AppUtil.scale(428), AppUtil.scale(135), AppUtil.scale(24), AppUtil.scale(26));

				//当前分配内存单位mb
				curMbLabel = new Label(shell, SWT.NONE);
				curMbLabel.setText("MB");
				curMbLabel.setBounds(AppUtil.scale(220), AppUtil.scale(136), AppUtil.scale(34), AppUtil.scale(26));

				originMemButton = new Button(shell, SWT.NONE);
				originMemButton.addSelectionListener(new OriginMemListener());
				originMemButton.setBounds(AppUtil.scale(454), AppUtil.scale(135), AppUtil.scale(98), AppUtil.scale(26));
				originMemButton.setText(translate("OriginMem"));


				Label remindLabel = new Label(shell, SWT.NONE);
				remindLabel.setBounds(AppUtil.scale(10), AppUtil.scale(106), AppUtil.scale(540), AppUtil.scale(26));
				remindLabel.setText(translate("MemReminder"));

				// WinSvc用控件
				if (AppConfig.getOsType() == 4){

					winSvcLabel = new Label(shell, SWT.NONE);
					winSvcLabel.setText(translate("CurMemWinSvc"));
					winSvcLabel.setEnabled(false);
					winSvcLabel.setBounds(AppUtil.scale(13), AppUtil.scale(182), AppUtil.scale(151), AppUtil.scale(26));

					winSvcIndexText = new Text(shell, SWT.BORDER);
					// Uses the same 0 rule as the JVM memory above, with its own translated text.
					int winSvcIndexMem = AppConfig.getIndexMemory();                                 //获取当前Windows Service Index的配置
					String winSvcIndexMemStr = "";
					if(winSvcIndexMem == 0){                                                //0代表不明
						winSvcIndexMemStr = translate("InitJVMIndexMem");                        // 初期值
					} else {
						winSvcIndexMemStr = String.valueOf(winSvcIndexMem);
					}
					winSvcIndexText.setText(winSvcIndexMemStr);
					// Created disabled; setInputsEnabled then gives every input its final state
					// once the radio selection is known.
					winSvcIndexText.setEnabled(false);
					winSvcIndexText.setEditable(false);
					winSvcIndexText.setBounds(AppUtil.scale(170), AppUtil.scale(183), AppUtil.scale(44), AppUtil.scale(26));

					winSvcMbLabel1 = new Label(shell, SWT.NONE);
					winSvcMbLabel1.setText("MB");
					winSvcMbLabel1.setEnabled(false);
					winSvcMbLabel1.setBounds(AppUtil.scale(220), AppUtil.scale(182), AppUtil.scale(34), AppUtil.scale(26));

					winSvcIncLabel = new Label(shell, SWT.NONE);
					winSvcIncLabel.setText(translate("IncMem"));
					winSvcIncLabel.setEnabled(false);
					winSvcIncLabel.setBounds(AppUtil.scale(260), AppUtil.scale(182), AppUtil.scale(105), AppUtil.scale(26));

					winSvcIncText = new Text(shell, SWT.BORDER);
					winSvcIncText.setEnabled(false);
					winSvcIncText.setBounds(AppUtil.scale(378), AppUtil.scale(182), AppUtil.scale(44), AppUtil.scale(26));
					winSvcIncText.addFocusListener(new IndexMemFocusListener());

					winSvcMbLabel2 = new Label(shell, SWT.NONE);
					winSvcMbLabel2.setText("MB");
					winSvcMbLabel2.setEnabled(false);
					winSvcMbLabel2.setBounds(AppUtil.scale(428), AppUtil.scale(181), AppUtil.scale(24), AppUtil.scale(26));

					winSvcOrigin = new Button(shell, SWT.NONE);
					winSvcOrigin.addSelectionListener(new IndexOriginListener());
					winSvcOrigin.setText(translate("OriginMem"));
					winSvcOrigin.setEnabled(false);
					winSvcOrigin.setBounds(AppUtil.scale(454), AppUtil.scale(181), AppUtil.scale(98), AppUtil.scale(26));

				}

				// With the skip option, the two radios follow skipSelected, and setInputsEnabled
				// then enables the inputs only when addButton is selected; in nopara mode
				// addButton is always selected, so the inputs start enabled.
				if (showSkipOption) {  // 显示“保持不变”选项的时候
					skipButton.setSelection(skipSelected);
					addButton.setSelection(!skipSelected);
				} else { // nopara启动时
					addButton.setSelection(true); // add选择按钮设定为true
				}

				// 保证addButton与各输入栏目选择一致
				setInputsEnabled(!addButton.getSelection());

			} catch (Exception e) {
				// Only the message is logged, so the stack trace is lost.
				AppUtil.log(e.getMessage());
			}

			/*
			 * 在主显示器上居中
			 */
			Monitor primary = Display.getDefault().getPrimaryMonitor();
			// Replaces the earlier location using the real shell size; for a primary monitor at x
			// 0, width 1920, and a shell 589 wide, x is (1920-589)/2 = 665.
			Rectangle bounds = primary.getBounds();
			Rectangle rect = shell.getBounds();
			int x = bounds.x + (bounds.width - rect.width) / 2;
			int y = bounds.y + (bounds.height - rect.height) / 2;
			shell.setLocation(x, y);

			// The shell must be open before the skip button's visibility is tested below, because
			// isVisible reports false for a hidden shell.
			shell.open();
			/*
			 * 启动门户
			 */
			if (skipButton != null && skipButton.isVisible()) { // 升级画面，重设超时并启动计时器
				// 启动超时计时器
				display.timerExec(1000, new ReadyCheckTimer(display));
			} else { // 直接启动
				// This branch runs when there is no visible skip button (nopara mode or a failed
				// build); the portal starts at once if AppUtil allows it. Otherwise a one-second
				// ReadyCheckTimer is scheduled instead.
				if (AppUtil.shouldStartPortal()) {
					// 启动门户
					Runtime.getRuntime().exec(AppUtil.portalCommand);
				}

			}

			// Added after open and the start logic, before the event loop begins.
			shell.addListener(SWT.Close, new ShellCloseListener());

			// Standard SWT loop: it dispatches events and sleeps when idle until some close call
			// disposes the shell.
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}

			display.dispose();
		} catch (Exception e) {
			// The prefix marks errors from main so they can be told apart from the other logged
			// messages.
			AppUtil.log("MemAdmin.exe:" + e.getMessage());
		}

	}


	/**
	 * @Fun:选择按钮人工选择切换的时候，其他控件状态的变化
	 *
	 */
	static void setInputsEnabled(boolean flag){
		// The flag is inverted: passing true disables every input and passing false enables them.
		incMemText.setEnabled(!flag);
		curMemText.setEnabled(!flag);
		incMemLabel.setEnabled(!flag);
		curMemLabel.setEnabled(!flag);
		curMbLabel.setEnabled(!flag);
		incMbLabel.setEnabled(!flag);
		originMemButton.setEnabled(!flag);

		// The WinSvc fields are null unless OS type is 4, so they are touched only under the same
		// test that created them.
		if (AppConfig.getOsType() == 4) { 		// WinSvc用控件也一起改变
			winSvcLabel.setEnabled(!flag);
			winSvcIndexText.setEnabled(!flag);
			winSvcMbLabel1.setEnabled(!flag);
			winSvcIncLabel.setEnabled(!flag);
			winSvcIncText.setEnabled(!flag);
			winSvcMbLabel2.setEnabled(!flag);
			winSvcOrigin.setEnabled(!flag);
		}
	}

	/**
	 * Returns 0 for text that is empty, null or not an integer, and for any value above 1000;
	 * negative values pass through. For example, "512" gives 512, "1024" gives 0 and "abc" gives
	 * 0, and callers reject anything at or below 0.
	 */
	static int parseMem(String mem) {
		int result = 0;
		try {
			result = Integer.parseInt(mem);
			if (result > 1000) {
				result = 0;
			}
		} catch (Exception e) {
			// result最初已经赋值
		}

		return result;
	}

	// 保存“保持不变”设定并启动检索程序
	static void restartSearch() {

		try {
			// Sets the skip flag, saves it, then launches the program; if a step throws, the later
			// steps are skipped, but the shell still closes below.
			AppConfig.getInstance("config.xml").setSkipFlag(1);
			AppConfig.getInstance("config.xml").save();
			Runtime.getRuntime().exec("_search.exe");
		} catch (Exception e) {
			AppUtil.log(e.getMessage());
		}

		// Runs whether or not the try block failed, so the dialog always ends here.
		shell.close();

	}

	/**获取多语言词条
	 */
	static String translate(String key){
		// Looks up the key in the current language.
		Messages msg = Messages.getInstance();
		return msg.getString(key);
	}

	// “确定”按钮的处理：校验输入的内存值并保存设定
	static void confirmSettings() {
		try {
			// When the add radio is not selected, the keep path runs and no memory value is read.
			if (!addButton.getSelection()) {
				restartSearch();
				return;
			}
			try {
				int incMem = parseMem(incMemText.getText());
				// 物理内存(MB)
				int totalMem = (int) (((OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean())
						.getTotalPhysicalMemorySize() / 1000000L);
				// totalMem divides bytes by 1,000,000, so 8,000,000,000 bytes gives 8000. Because
				// parseMem caps values at 1000, a machine with 8000 accepts 1 to 1000; a machine
				// with 512 accepts only 1 to 511.
				if (incMem <= 0 || incMem >= totalMem) {
					MessageBox box = new MessageBox(shell, SWT.ICON_INFORMATION | SWT.OK);
					box.setText(translate("Info"));
					box.setMessage(translate("NotvalidNum"));
					box.open();
					// Returning here skips shell.close, so the dialog stays open for another try.
					return;
				}
				if (AppConfig.getOsType() == 4) {
					// Applies the same range check to the index value, and only on OS type 4.
					int indexMem = parseMem(winSvcIncText.getText());
					if (indexMem <= 0 || indexMem >= totalMem) {
						MessageBox box = new MessageBox(shell, SWT.ICON_INFORMATION | SWT.OK);
						box.setText(translate("Info"));
						box.setMessage(translate("NotvalidNum"));
						box.open();
						return;
					}
				}
				// The cleared flag is persisted only by one of the save calls below.
				AppConfig.setSkipFlag(0);
				// With the skip option shown, only the JVM memory is stored and _search.exe is
				// started, even when OS type is 4.
				if (showSkipOption) {
					AppConfig.setJvmMemory(incMem);
					AppConfig.getInstance("config.xml").save();
					Runtime.getRuntime().exec("_search.exe");
				} else {
					if (AppConfig.getOsType() == 4) {
						// Parses the same text again, so it yields the value already validated
						// above.
						int indexMem = parseMem(winSvcIncText.getText());
						AppConfig.setJvmMemory(incMem);
						AppConfig.setIndexMemory(indexMem);
						AppConfig.getInstance("config.xml").save();
						// The index size is passed as a separate argument after the command, and
						// the command runs through cmd's start, so it runs detached from this
						// process.
						Runtime.getRuntime().exec(new String[]{"cmd.exe", "/c", "start " + AppUtil.indexMemCommand,
								String.valueOf(indexMem)});
						Runtime.getRuntime().exec("cmd /c start " + AppUtil.serviceCommand);
					} else {
						AppConfig.setJvmMemory(incMem);
						AppConfig.getInstance("config.xml").save();
						Runtime.getRuntime().exec("_search.exe");
					}
				}
			} catch (Exception e) {
				// A failure while saving or launching is logged and then falls through to
				// shell.close; only the validation returns keep the dialog open.
				AppUtil.log(e.getMessage());
			}
			shell.close();
		} catch (Exception e) {
			AppUtil.log(e.getMessage());
		}
	}

	// 停止线程用的flag
	static boolean deactivate(boolean flag) {
		// Clears active whatever flag is passed, and the method always returns false.
		active = false;
		return false;
	}
}
