/** CNFT representation with sparse matrices.
  */
public abstract class SparseCNFT extends CNFT
{
}
