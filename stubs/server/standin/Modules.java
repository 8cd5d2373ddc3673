/* The stand-in's modules, one a part of the app (see StandIn). */
package standin;

public final class Modules {
    static final StandIn.Module[] ALL = {
        new AppModule(),
        new ScheduleModule(),
        new LuckyMoneyModule(),
    };

    private Modules() {
    }
}
