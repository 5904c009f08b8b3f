/** Listener of the stimulus selections in the views */
public interface StimulusListener
{
	/** called with the selected stimulus, or null when none is selected */
	public void stimulusSelected(Stimulus stimulus);
}
