/**
 * Two named constants, IN and MATRIX, with no behaviour here.
 */
enum Maps
{
	IN,
	MATRIX
}
