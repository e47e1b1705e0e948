/*
 * Builds a console appender whose encoder wraps a started pattern layout, then attaches that
 * appender to the logger named ROOT in the given context. The layout is started before it is
 * handed to the encoder, and the appender is started only after its encoder is set.
 */
package talvator.PluginTemplate;

public class DefaultConfigurator extends BaseConfigurator implements Configurable {

	/**
	 * Attaches a console appender to the root logger.
	 */
	@Override
	public void configure(LoggerContext loggerContext) {
		addInfo("Setting up default configuration.");

		ConsoleAppender consoleAppender = new ConsoleAppender();
		consoleAppender.setContext(loggerContext);
		consoleAppender.setName("console");

		LayoutConfig layoutConfig = new LayoutConfig();
		layoutConfig.setContext(loggerContext);

		PatternLayout patternLayout = new PatternLayout();
		patternLayout.setContext(loggerContext);
		patternLayout.start();

		layoutConfig.setLayout(patternLayout);

		consoleAppender.setEncoder(layoutConfig);
		consoleAppender.start();

		Logger rootLogger = loggerContext.getLogger("ROOT");

		rootLogger.addAppender(consoleAppender);
	}
}
