package ez.metrix.run;

import org.quartz.DisallowConcurrentExecution;
import org.springframework.scheduling.quartz.QuartzJobBean;

/**
 * Base of the Quartz jobs: a job does not start again while its previous run is still going.
 */
@DisallowConcurrentExecution
public abstract class BaseStatefulJob extends QuartzJobBean {
}
